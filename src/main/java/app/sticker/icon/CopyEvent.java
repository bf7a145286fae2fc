/*
 * When its icon is released and a sticker is current, broadcasts the "copy_sticker" action to this
 * app's own package. It then tells the view's sticker listener, if one is set, which sticker was
 * copied.
 */
package app.sticker.icon;

import android.content.Intent;
import android.view.MotionEvent;

import com.bramerel.sticker.StickerView;

/** Asks the host screen to duplicate the current sticker (broadcast "copy_sticker"). */
public class CopyEvent implements StickerIconEvent {

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker current = stickerView.getCurrentSticker();
        // With no current sticker, nothing is sent and the listener is not called.
        if (current == null) {
            return;
        }
        Intent intent = new Intent("copy_sticker");
        // Setting the package limits delivery of the broadcast to receivers in this app.
        intent.setPackage(stickerView.getContext().getPackageName());
        stickerView.getContext().sendBroadcast(intent);
        if (stickerView.stickerListener != null) {
            stickerView.stickerListener.onStickerCopied(current);
        }
    }
}
