package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitBFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class PortraitBFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public PortraitBFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 3 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(3))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.portraitBSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.portraitBLabel != null) fragment.portraitBLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.portraitBLabel != null) fragment.portraitBLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.portraitBLabel != null) fragment.portraitBLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.portraitBSelected = true;
        fragment.prepareSourceBitmap();
        fragment.portraitBAdapter = new PortraitBFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.portraitBAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.portraitBAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Portrait_b when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Portrait_b, fragment.portraitBAdapter);
        }
        // The saved selectedIndex is copied in only when Portrait_b is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Portrait_b) {
            fragment.portraitBAdapter.selectedIndex = fragment.selectedIndex;
            fragment.portraitBAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.portraitBAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
