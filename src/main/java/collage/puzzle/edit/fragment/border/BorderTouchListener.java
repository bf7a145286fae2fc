/*
 * Forwards touches from the border bar's row to the bar itself. Each event is re-made with x moved
 * into the bar's coordinates and y fixed at the bar's middle.
 */
package collage.puzzle.edit.fragment.border;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.photolib.collage.fragment.BorderFragment;

/** Touches anywhere on the border bar's row go to the bar, at the bar's height. */
public class BorderTouchListener implements View.OnTouchListener {
    public final BorderFragment fragment;

    public BorderTouchListener(BorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Rect rect = new Rect();
        fragment.borderSeekBar.getHitRect(rect);
        // getHitRect gives the bar's bounds in its parent's coordinates. With the bar's left at
        // 40, an x of 100 becomes 60. A fixed y at half height lets a touch above or below the bar
        // still count.
        MotionEvent copy = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(),
                event.getX() - rect.left, rect.height() / 2f, event.getMetaState());
        boolean handled = fragment.borderSeekBar.onTouchEvent(copy);
        // The event came from MotionEvent.obtain, so it is given back once the bar has handled it.
        copy.recycle();
        return handled;
    }
}
