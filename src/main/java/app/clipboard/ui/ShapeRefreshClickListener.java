/*
 * Clears the shape-changed flag and redraws the item layout. It then captures the current preview
 * view as a bitmap and renders that capture on a fresh RenderTask, cancelling any task still
 * running.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.bramerel.clipboard.ClipboardShapeActivity;

import app.image.library.util.BitmapUtils;

public class ShapeRefreshClickListener implements View.OnClickListener {

    public final ClipboardShapeActivity activity;

    public ShapeRefreshClickListener(final ClipboardShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.shapeChanged = false;
        if (this.activity.itemLayout != null) {
            // needsRedraw is set before redraw so the layout repaints even when its own state has
            // not changed.
            this.activity.itemLayout.needsRedraw = true;
            this.activity.itemLayout.redraw();
        }

        if (this.activity.previewView != null) {
            this.activity.previewView.invalidate();
        }
        // The capture of previewView, not the static source bitmap, becomes the render input on
        // this path.
        Bitmap overlayBitmap = BitmapUtils.viewToBitmap(this.activity.previewView);
        if (this.activity.renderTask != null) {
            // Cancelling with interruption before replacing the task keeps a single render writing
            // results.
            this.activity.renderTask.cancel(true);
            this.activity.renderTask = null;
        }
        this.activity.renderTask = activity.new RenderTask( null);
        this.activity.renderTask.execute(new Bitmap[]{overlayBitmap});
    }
}
