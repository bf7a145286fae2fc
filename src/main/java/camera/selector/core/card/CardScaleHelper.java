/*
 * Wraps a LinearSnapHelper for a RecyclerView and jumps to a stored item position when attached.
 */
package camera.selector.core.card;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps the card pager so one card sits centred, and keeps the position of that card. */
public class CardScaleHelper {
    public int currentItemPos;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    public int getCurrentItemPos() {
        return currentItemPos;
    }

    /** Attaches the snapping (once per list) and jumps to currentItemPos. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // A SnapHelper throws if the list already has a fling listener, so this check keeps a
        // second attach from failing.
        if (recyclerView.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(recyclerView);
        }
        // A negative position skips the jump, and 0 scrolls to the first card.
        if (currentItemPos >= 0) {
            recyclerView.scrollToPosition(currentItemPos);
        }
    }
}
