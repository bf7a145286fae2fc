package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.LifeFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class LifeFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public LifeFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 2 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(2))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.lifeSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.lifeLabel != null) fragment.lifeLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.lifeLabel != null) fragment.lifeLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.lifeLabel != null) fragment.lifeLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.lifeSelected = true;
        fragment.prepareSourceBitmap();
        fragment.lifeAdapter = new LifeFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.lifeAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.lifeAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Life_1 when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Life_1, fragment.lifeAdapter);
        }
        // The saved selectedIndex is copied in only when Life_1 is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Life_1) {
            fragment.lifeAdapter.selectedIndex = fragment.selectedIndex;
            fragment.lifeAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.lifeAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
