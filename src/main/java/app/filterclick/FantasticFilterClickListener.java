package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FantasticFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class FantasticFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public FantasticFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 16 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(16))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.fantasticSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.fantasticLabel != null) fragment.fantasticLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.fantasticLabel != null) fragment.fantasticLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.fantasticLabel != null) fragment.fantasticLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.fantasticSelected = true;
        fragment.prepareSourceBitmap();
        fragment.fantasticAdapter = new FantasticFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.fantasticAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.fantasticAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Fantastic when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Fantastic, fragment.fantasticAdapter);
        }
        // The saved selectedIndex is copied in only when Fantastic is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Fantastic) {
            fragment.fantasticAdapter.selectedIndex = fragment.selectedIndex;
            fragment.fantasticAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.fantasticAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
