package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FoodieAFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class FoodieFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public FoodieFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 6 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(6))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.foodieSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.foodieLabel != null) fragment.foodieLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.foodieLabel != null) fragment.foodieLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.foodieLabel != null) fragment.foodieLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.foodieSelected = true;
        fragment.prepareSourceBitmap();
        fragment.foodieAdapter = new FoodieAFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.foodieAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.foodieAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Foodie_a when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Foodie_a, fragment.foodieAdapter);
        }
        // The saved selectedIndex is copied in only when Foodie_a is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Foodie_a) {
            fragment.foodieAdapter.selectedIndex = fragment.selectedIndex;
            fragment.foodieAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.foodieAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
