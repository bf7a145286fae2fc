/*
 * Switches the filter panel to the Season tab on a tap. It resets and sets the highlight, marks
 * the tab, builds a SeasonFilterAdapter from the prepared thumbnail and files it under
 * FilterMode.Season. The list then shows it.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasonFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Season store tab (store group 10) once the group is downloaded. */
public class SeasonClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public SeasonClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The tap is dropped until filterNames entry 10 is downloaded, and again while the Season
        // tab is open.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(10)) || fragment.seasonTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.seasonText != null) {
            fragment.seasonText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        // Set before the adapter work, so the guard stops a second tap from building another
        // adapter.
        fragment.seasonTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        SeasonFilterAdapter adapter = new SeasonFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.seasonAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Season, adapter);
        }
        // The index carries over only for mode Season. For example, Season with index 0 marks the
        // first item.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Season) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
