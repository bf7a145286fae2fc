/*
 * Marks the shape as changed and redraws the item layout. It then renders a mutable copy of the
 * shared static sourceBitmap on a RenderTask, cancelling any running task first so that only the
 * latest render runs.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.bramerel.clipboard.ClipboardShapeActivity;

public class ShapeApplyClickListener implements View.OnClickListener {

    public final ClipboardShapeActivity activity;

    public ShapeApplyClickListener(final ClipboardShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.shapeChanged = true;
        if (this.activity.itemLayout != null) {
            this.activity.itemLayout.needsRedraw = true;
            this.activity.itemLayout.redraw();
        }

        // A mutable copy is rendered so the task never alters the shared sourceBitmap. The copy
        // keeps its pixel config.
        Bitmap renderBitmap = ClipboardShapeActivity.sourceBitmap.copy(ClipboardShapeActivity.sourceBitmap.getConfig(), true);

        if (this.activity.renderTask != null) {
            // cancel(true) also interrupts a task that has already started, before it is replaced.
            this.activity.renderTask.cancel(true);
            this.activity.renderTask = null;
        }
        this.activity.renderTask = activity.new RenderTask(null);
        this.activity.renderTask.execute(new Bitmap[]{renderBitmap});
    }
}
