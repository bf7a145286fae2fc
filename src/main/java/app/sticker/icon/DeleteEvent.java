/*
 * When its icon is released, asks the StickerView to remove whichever sticker is current.
 */
package app.sticker.icon;

import android.view.MotionEvent;

import com.bramerel.sticker.StickerView;

/** Removes the current sticker. */
public class DeleteEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
