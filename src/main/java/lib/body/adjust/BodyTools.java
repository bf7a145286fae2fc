/*
 * Static steps shared by the body-editing listeners, all working on the activity's public fields.
 * openTool restarts the per-tool step list and switches the screen into tool mode. preview and
 * keepStep show a warp and then commit it as a step. drawShapes flattens placed tattoos into a
 * bitmap before a commit, and ready installs a loaded photo.
 */
package lib.body.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.base.common.UI.bubbleseekbar.BubbleSeekBar;
import com.base.common.shapeview.ScaleRotateView;
import com.bramerel.adjustbody.AdjustLegActivity;

/** The steps the body shape tools share: opening a tool, previewing a warp, keeping a step, leaving. */
public class BodyTools {
    /**
     * Values stored in stepIndex; the Cancel and Done listeners compare it with TATTOO.
     */
    public static final int SLIM = 1, PLUMP = 2, LONG_LEG = 3, TATTOO = 4;

    /** Opens tool step (1..4): its panel and guides show, the menu hides, a new step list starts. */
    public static void openTool(AdjustLegActivity a, int step, String name, View panel, View... guides) {
        // pointList restarts with one Point whose x is originView's list size on entry, read after
        // markEntry; keepStep adds one more for each kept step.
        a.stepIndex = step;
        a.originView.markEntry();
        a.pointList.clear();
        a.undonePointList.clear();
        a.pointIndex = -1;
        // pointIndex and pointCount are reset before addPoint, so the entry point is the first of
        // the new list.
        a.pointCount = 0;
        a.addPoint(new Point(a.originView.getLastListSize(), 0));
        a.selectedKindLayout.setVisibility(View.GONE);
        a.compareView.setVisibility(View.GONE);
        a.backButton.setVisibility(View.INVISIBLE);
        a.saveButton.setVisibility(View.INVISIBLE);
        a.doneOrCancelLayout.setVisibility(View.VISIBLE);
        a.selectedKindText.setText(name);
        panel.setVisibility(View.VISIBLE);
        for (View guide : guides) {
            guide.setVisibility(View.VISIBLE);
        }
        a.lastButton.setVisibility(View.VISIBLE);
        a.nextButton.setVisibility(View.VISIBLE);
        a.compareButton.setVisibility(View.VISIBLE);
        a.updateNavButtons();
    }

    /** Shows warped (the tool's result on the base) as the preview, or the base itself. */
    public static void preview(AdjustLegActivity a, Bitmap warped) {
        a.originView.showPreview(warped);
    }

    /** Keeps the preview as a step of the tool and puts its slider back to 0. */
    public static void keepStep(AdjustLegActivity a, BubbleSeekBar bar) {
        // A point is added only when commit returns true, so releasing a slider that committed
        // nothing adds no step.
        if (a.originView.commit()) {
            a.addPoint(new Point(a.originView.getLastListSize(), 0));
        }
        // The slider is reset only when it is not already at 0.
        if (bar != null && bar.getProgress() != 0) {
            bar.setProgress(0f);
        }
        a.updateNavButtons();
    }

    /** Draws every placed tattoo into the photo as it sits on the screen (the shape layer lies over the photo view), then removes them. */
    public static Bitmap drawShapes(AdjustLegActivity a, Bitmap base) {
        // With no tattoos placed, the same bitmap comes back, not a copy.
        if (a.shapeLayout.getChildCount() == 0) {
            return base;
        }
        Bitmap out = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        RectF rect = a.originView.getImageRect();
        Matrix toBitmap = new Matrix();
        // Maps the photo's on-screen rectangle onto bitmap pixels. Each shape's matrix is
        // concatenated after it, so the drawable is first placed by its screen matrix and then
        // scaled into the bitmap. For example, a 500-wide rectangle over a 2000-wide photo scales
        // by 4.
        toBitmap.setRectToRect(rect, new RectF(0, 0, base.getWidth(), base.getHeight()), Matrix.ScaleToFit.FILL);
        for (int i = 0; i < a.shapeLayout.getChildCount(); i++) {
            ScaleRotateView shape = (ScaleRotateView) a.shapeLayout.getChildAt(i);
            // save and restore keep one shape's matrices from adding up with the next shape's.
            canvas.save();
            canvas.concat(toBitmap);
            canvas.concat(shape.getShapeMatrix());
            shape.getMainDrawable().draw(canvas);
            canvas.restore();
        }
        // The views are removed after drawing, so a second call returns base unchanged.
        a.shapeLayout.removeAllViews();
        return out;
    }

    /** The photo is loaded: it is the photo to edit, hand on and save, and the tool choice shows. */
    public static void ready(AdjustLegActivity a, Bitmap bitmap) {
        // Both fields get the same bitmap reference.
        a.workBitmap = bitmap;
        a.bodyShapeBitmap = bitmap;
        a.resetUi();
        a.backButton.setVisibility(View.VISIBLE);
        a.saveButton.setVisibility(View.VISIBLE);
        a.updateNavButtons();
    }
}
