/*
 * Callbacks for the touch phases of a corner icon. Down and move do nothing by default, so an
 * implementation only has to supply the release handler.
 */
package app.sticker.icon;

import android.view.MotionEvent;

import com.bramerel.sticker.StickerView;

/** What a sticker's corner icon does when it is touched. */
public interface StickerIconEvent {

    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
