/*
 * While the collage is pressed, each piece shows its unfiltered bitmap; on release or cancel, the
 * filtered bitmaps return. The listener stays inactive until a filter beyond the default is
 * chosen.
 */
package collage.filter.listener;

import android.view.MotionEvent;
import android.view.View;

import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Pressing the collage shows the pieces without the filter; letting go shows the filtered ones. */
public class FilterTouchListener implements View.OnTouchListener {
    public final FilterListFragment fragment;

    public FilterTouchListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch pass on when no filter is applied or no puzzle screen is
        // attached.
        if (fragment.currentFilterIndex <= FilterListFragment.DEFAULT_INDEX || fragment.puzzleActivity == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancel is handled like up, so an interrupted press still brings back the filtered
            // look.
            boolean original = action == MotionEvent.ACTION_DOWN;
            for (int i = 0; i < fragment.puzzleActivity.pieceBitmaps.size(); i++) {
                // min clamps the original index: with 4 pieces but 3 originals, piece 3 shows
                // original 2.
                fragment.puzzleActivity.updatePieceBitmap(i, original
                        ? fragment.puzzleActivity.originalBitmaps.get(Math.min(i, fragment.puzzleActivity.originalBitmaps.size() - 1))
                        : fragment.puzzleActivity.pieceBitmaps.get(i));
            }
        }
        // Consuming every event, moves included, keeps the down, up and cancel of one press coming
        // to this listener.
        return true;
    }
}
