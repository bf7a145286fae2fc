package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhiteFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class BlackWhiteFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public BlackWhiteFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 1 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(1))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.blackWhiteSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.blackWhiteLabel != null) fragment.blackWhiteLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.blackWhiteLabel != null) fragment.blackWhiteLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.blackWhiteLabel != null) fragment.blackWhiteLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.blackWhiteSelected = true;
        fragment.prepareSourceBitmap();
        fragment.blackWhiteAdapter = new BlackWhiteFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.blackWhiteAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.blackWhiteAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under BlackWhite when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.BlackWhite, fragment.blackWhiteAdapter);
        }
        // The saved selectedIndex is copied in only when BlackWhite is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.BlackWhite) {
            fragment.blackWhiteAdapter.selectedIndex = fragment.selectedIndex;
            fragment.blackWhiteAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.blackWhiteAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
