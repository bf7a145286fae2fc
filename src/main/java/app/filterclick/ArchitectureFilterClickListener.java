/*
 * Responds to a click on the Architecture tab label of a FilterListFragment by reading and writing
 * the fragment's public fields directly. The click is ignored unless the shop entry at position 8
 * of FilterShop.filterNames is downloaded and architectureSelected is still false. Otherwise it
 * first triggers the back-to-type button. It then colours the label for the fragment's art, poster
 * or default style and sets the flag. Finally it builds a new ArchitectureMFilterAdapter over the
 * preview bitmap, caches it under FilterMode.Architecture_m and installs it in the filter list,
 * whose container it makes visible.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.ArchitectureMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Architecture category (shop list index 8) inside FilterListFragment.
 */
public class ArchitectureFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public ArchitectureFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(8))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.architectureSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            // performClick runs the back button's listener synchronously, so its effects happen
            // before this tab sets its flag and adapter.
            fragment.backToTypeButton.performClick();
        }
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.architectureLabel != null) fragment.architectureLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.architectureLabel != null) fragment.architectureLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.architectureLabel != null) fragment.architectureLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.architectureSelected = true;
        // Must come before the constructor below, which is handed whatever previewBitmap holds at
        // this point.
        fragment.prepareSourceBitmap();
        fragment.architectureAdapter = new ArchitectureMFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        // Both layouts are read through fragment.editActivity, which must be non-null by the time
        // a click gets this far.
        fragment.architectureAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.architectureAdapter.compareLayout = fragment.editActivity.compareLayout;
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Architecture_m, fragment.architectureAdapter);
        }
        // Only when the fragment's current mode is already Architecture_m does the new adapter
        // copy the fragment's selectedIndex and redraw; otherwise it keeps the index its
        // constructor set.
        if (fragment.currentMode == FilterListFragment.FilterMode.Architecture_m) {
            fragment.architectureAdapter.selectedIndex = fragment.selectedIndex;
            fragment.architectureAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.architectureAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
