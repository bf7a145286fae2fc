/*
 * Opens the Seaside filter tab of a FilterListFragment on click, reading and setting the
 * fragment's public fields. The click returns early unless entry 5 of FilterShop.filterNames is
 * downloaded and seasideSelected is false. It then presses the back-to-type button and gives the
 * label the art, poster or default selected background. Next it sets the flag and creates a new
 * SeasideAFilterAdapter from the preview bitmap. Last it caches that adapter under
 * FilterMode.Seaside_a_1 and shows it in the filter list.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasideAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Seaside category (shop list index 5) inside FilterListFragment.
 */
public class SeasideFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public SeasideFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(5))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.seasideSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            // performClick invokes the back button's listener at once, so that reset is complete
            // before this tab marks itself selected.
            fragment.backToTypeButton.performClick();
        }
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.seasideLabel != null) fragment.seasideLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.seasideLabel != null) fragment.seasideLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.seasideLabel != null) fragment.seasideLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.seasideSelected = true;
        // Placed ahead of the constructor, which receives previewBitmap as this call leaves it.
        fragment.prepareSourceBitmap();
        fragment.seasideAdapter = new SeasideAFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        // Requires a non-null fragment.editActivity, the source of both shared layouts.
        fragment.seasideAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.seasideAdapter.compareLayout = fragment.editActivity.compareLayout;
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Seaside_a_1, fragment.seasideAdapter);
        }
        // When Seaside_a_1 is already the current mode, the fragment's selectedIndex is copied in
        // and the list redrawn; in any other mode the constructor's index stays.
        if (fragment.currentMode == FilterListFragment.FilterMode.Seaside_a_1) {
            fragment.seasideAdapter.selectedIndex = fragment.selectedIndex;
            fragment.seasideAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.seasideAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
