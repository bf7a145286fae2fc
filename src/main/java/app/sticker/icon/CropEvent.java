/*
 * When its icon is released, passes the current sticker to the view's crop listener. Nothing
 * happens if there is no current sticker or no listener.
 */
package app.sticker.icon;

import android.view.MotionEvent;

import com.bramerel.sticker.StickerView;

/** Hands the current sticker to the view's crop listener. */
public class CropEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker current = stickerView.getCurrentSticker();
        if (current != null && stickerView.cropListener != null) {
            stickerView.cropListener.onStickerCrop(current);
        }
    }
}
