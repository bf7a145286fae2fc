/*
 * Opens the Stilllife filter tab of a FilterListFragment on click, working only through the
 * fragment's public fields. It returns at once unless entry 7 of FilterShop.filterNames is
 * downloaded and stillLifeSelected is false. It then clicks the back-to-type button and colours
 * the label with the art, poster or default selected background. After setting the flag it builds
 * a new StilllifeCFilterAdapter over the preview bitmap. It caches that adapter under
 * FilterMode.Stilllife_c and shows it in the filter list.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.StilllifeCFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Stilllife category (shop list index 7) inside FilterListFragment.
 */
public class StilllifeFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public StilllifeFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(7))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.stillLifeSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            // performClick runs the back button's listener before returning, so its effects
            // precede this tab's flag and adapter.
            fragment.backToTypeButton.performClick();
        }
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.stillLifeLabel != null) fragment.stillLifeLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.stillLifeLabel != null) fragment.stillLifeLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.stillLifeLabel != null) fragment.stillLifeLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.stillLifeSelected = true;
        // Must run before the adapter constructor, which takes previewBitmap in the state this
        // call leaves it.
        fragment.prepareSourceBitmap();
        fragment.stillLifeAdapter = new StilllifeCFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        // Both layouts are read from fragment.editActivity, so that field must be non-null here.
        fragment.stillLifeAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.stillLifeAdapter.compareLayout = fragment.editActivity.compareLayout;
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Stilllife_c, fragment.stillLifeAdapter);
        }
        // If the current mode is already Stilllife_c, the fragment's selectedIndex is copied in
        // and the list redrawn; otherwise the constructor's index is kept.
        if (fragment.currentMode == FilterListFragment.FilterMode.Stilllife_c) {
            fragment.stillLifeAdapter.selectedIndex = fragment.selectedIndex;
            fragment.stillLifeAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.stillLifeAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
