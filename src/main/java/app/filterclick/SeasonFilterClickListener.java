/*
 * Opens the Season filter tab of a FilterListFragment when its label is clicked, with all changes
 * made on the fragment's public fields. A click is dropped unless entry 10 of
 * FilterShop.filterNames is downloaded and seasonSelected is false. Otherwise it fires the
 * back-to-type button and sets the label's art, poster or default selected background. It then
 * sets the flag and builds a new SeasonFilterAdapter over the preview bitmap. Finally it caches
 * the adapter under FilterMode.Season and installs it in the visible filter list.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasonFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class SeasonFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public SeasonFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(10))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.seasonSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            // The back button's listener runs synchronously inside performClick, so its changes
            // come before this tab's state is set.
            fragment.backToTypeButton.performClick();
        }
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.seasonLabel != null) fragment.seasonLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.seasonLabel != null) fragment.seasonLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.seasonLabel != null) fragment.seasonLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.seasonSelected = true;
        // Has to precede the constructor, which is given previewBitmap as it is once this returns.
        fragment.prepareSourceBitmap();
        fragment.seasonAdapter = new SeasonFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        // fragment.editActivity supplies both layouts and must be non-null when this runs.
        fragment.seasonAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.seasonAdapter.compareLayout = fragment.editActivity.compareLayout;
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Season, fragment.seasonAdapter);
        }
        // Only in the Season mode does the new adapter take the fragment's selectedIndex and
        // redraw; in other modes it keeps the index set by its constructor.
        if (fragment.currentMode == FilterListFragment.FilterMode.Season) {
            fragment.seasonAdapter.selectedIndex = fragment.selectedIndex;
            fragment.seasonAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.seasonAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
