/*
 * Marks the tapped filter's position as highlighted and redraws the whole list so the old
 * highlight disappears. It then tells the adapter's listener; tapping the current filter again
 * still notifies it.
 */
package app.camera.core.base.callbacks;

import android.view.View;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.FilterAdapter;

/** A tap on a filter of the camera's list: it becomes the highlighted one and the listener applies it. */
public class FilterClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final FilterType filterType;
    public final int position;

    public FilterClickListener(FilterAdapter adapter, FilterType filterType, int position) {
        this.adapter = adapter;
        this.filterType = filterType;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.highlightIndex = position;
        adapter.notifyDataSetChanged();
        // With no listener set, only the highlight changes.
        if (adapter.listener != null) {
            adapter.listener.onFilterChanged(filterType, position);
        }
    }
}
