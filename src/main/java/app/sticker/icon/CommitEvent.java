/*
 * When its icon is released, turns off the StickerView's border and icon drawing and leaves the
 * stickers themselves unchanged.
 */
package app.sticker.icon;

import android.view.MotionEvent;

import com.bramerel.sticker.StickerView;

/** Ends the edit of the current sticker: hides its border and icons, while enabled. */
public class CommitEvent implements StickerIconEvent {

    /**
     * Public so a caller can switch the icon off; while it is false, a release does nothing.
     */
    public boolean enabled = true;

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (enabled) {
            stickerView.setShowBorder(false);
            stickerView.setShowIcons(false);
        }
    }
}
