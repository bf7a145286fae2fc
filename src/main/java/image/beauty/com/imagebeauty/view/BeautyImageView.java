/*
 * Base for the Beauty editing views: fits a bitmap inside the view at its aspect ratio, centres
 * it, and maps view touches back to bitmap pixels with the inverse of the same fit. Subclasses
 * draw with fitMatrix and read touches through toBitmap, so the two always agree. It also turns on
 * the activity's undo and commit buttons after an edit.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * A Beauty tool view that shows a bitmap fitted and centred in the view, and maps touches back
 * onto the bitmap's pixels.
 */
public class BeautyImageView extends View {
    public BeautyActivity activity;

    public BeautyImageView(Context context) {
        super(context);
    }

    public BeautyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view's size; before its first layout, the size of the main image it covers. */
    public int viewWidth() {
        // Before layout getWidth() is 0, so the main image's width is used. Without an activity
        // the raw value, possibly 0, is returned.
        return getWidth() > 0 || activity == null ? getWidth() : activity.mainImage.getWidth();
    }

    public int viewHeight() {
        return getHeight() > 0 || activity == null ? getHeight() : activity.mainImage.getHeight();
    }

    /** Where the bitmap is drawn on the view. */
    public RectF fitRect(Bitmap bitmap) {
        int vw = viewWidth(), vh = viewHeight();
        // The smaller scale makes the whole bitmap fit. A 2000 x 1000 bitmap in a 1080 x 1920 view
        // scales by 0.54 to 1080 x 540 and is placed from top 690 to 1230.
        float scale = Math.min(vw / (float) bitmap.getWidth(), vh / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        return new RectF((vw - w) / 2f, (vh - h) / 2f, (vw + w) / 2f, (vh + h) / 2f);
    }

    public Matrix fitMatrix(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), fitRect(bitmap), Matrix.ScaleToFit.FILL);
        return matrix;
    }

    /** A view point on the bitmap's pixels. */
    public PointF toBitmap(float x, float y, Bitmap bitmap) {
        RectF rect = fitRect(bitmap);
        // Inverse of fitRect: in the example above, view y 960 maps to (960 - 690) * 1000 / 540 =
        // 500, the bitmap's middle row.
        return new PointF((x - rect.left) * bitmap.getWidth() / rect.width(), (y - rect.top) * bitmap.getHeight() / rect.height());
    }

    /** The image's undo button comes on and the commit button shows after an edit. */
    public void onEdited() {
        // Without an attached activity the buttons are left alone.
        if (activity != null) {
            activity.undoButton.setImageResource(com.s.camera.v2.R.drawable.ic_undo_beauty);
            activity.undoButton.setEnabled(true);
            activity.commitButton.setVisibility(VISIBLE);
        }
    }
}
