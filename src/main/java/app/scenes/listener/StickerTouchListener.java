/*
 * Shows the subject's controls when a gesture starts, without taking the touch stream from the
 * view.
 */
package app.scenes.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dalvivia.ui.ScenesFragment;

/** The first touch on the subject shows its icons and border; the touch goes on to the stickers. */
public class StickerTouchListener implements View.OnTouchListener {
    public final ScenesFragment fragment;

    public StickerTouchListener(ScenesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getActionMasked limits this to the first finger; a second finger arrives as
        // ACTION_POINTER_DOWN and is ignored.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            fragment.showControls();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
