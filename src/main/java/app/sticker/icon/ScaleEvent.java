/*
 * While the icon is dragged, each move event goes to the view to zoom and rotate the current
 * sticker. The release tells the view that the zoom has finished.
 */
package app.sticker.icon;

import android.view.MotionEvent;

import com.bramerel.sticker.StickerView;

/** Dragging the icon scales and turns the current sticker about its centre. */
public class ScaleEvent implements StickerIconEvent {

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.onZoomFinished();
    }
}
