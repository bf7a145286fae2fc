package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitMFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class PortraitMFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public PortraitMFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 4 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(4))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.portraitMSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.portraitMLabel != null) fragment.portraitMLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.portraitMLabel != null) fragment.portraitMLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.portraitMLabel != null) fragment.portraitMLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.portraitMSelected = true;
        fragment.prepareSourceBitmap();
        fragment.portraitMAdapter = new PortraitMFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.portraitMAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.portraitMAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Portrait_m when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Portrait_m, fragment.portraitMAdapter);
        }
        // The saved selectedIndex is copied in only when Portrait_m is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Portrait_m) {
            fragment.portraitMAdapter.selectedIndex = fragment.selectedIndex;
            fragment.portraitMAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.portraitMAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
