/*
 * A Runnable that scrolls the given strip just far enough to show one item. It checks the adapter
 * when it runs, not when it is made.
 */
package photo.effect.core;

import androidx.recyclerview.widget.RecyclerView;

import com.example.effectlibrary.VagueActivity;

/** Brings the strip's effect at index into view. */
public class ScrollToEffectTask implements Runnable {
    public final VagueActivity activity;
    public final RecyclerView recyclerView;
    public final int index;

    public ScrollToEffectTask(VagueActivity activity, RecyclerView recyclerView, int index) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.index = index;
    }

    @Override
    public void run() {
        // A missing adapter, or an index at or past the current item count, makes the task do
        // nothing instead of scrolling.
        if (recyclerView.getAdapter() != null && index < recyclerView.getAdapter().getItemCount()) {
            recyclerView.scrollToPosition(index);
        }
    }
}
