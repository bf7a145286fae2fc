/*
 * Switches the filter panel to the Quality tab on a tap. It highlights the tab, builds a
 * QualityFilterAdapter over the fragment's thumbnail and registers it under FilterMode.Quality.
 * The list then shows it with the fragment's current selection when that mode is active.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.QualityFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Quality store tab (store group 12) once the group is downloaded. */
public class QualityClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public QualityClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored unless filterNames entry 12 is downloaded and the Quality tab is not
        // already showing.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(12)) || fragment.qualityTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.qualityText != null) {
            fragment.qualityText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.qualityTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Needed before the adapter is built, because the adapter is handed fragment.thumbnail as
        // it is after this call.
        fragment.prepareThumbnail();
        QualityFilterAdapter adapter = new QualityFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.qualityAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Quality, adapter);
        }
        // Copies currentFilterIndex only when the current mode is Quality. Other modes leave the
        // adapter's own default selection.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Quality) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
