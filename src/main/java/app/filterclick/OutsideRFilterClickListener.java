package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideRFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class OutsideRFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public OutsideRFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 0 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(0))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.outsideRSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.outsideRLabel != null) fragment.outsideRLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.outsideRLabel != null) fragment.outsideRLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.outsideRLabel != null) fragment.outsideRLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.outsideRSelected = true;
        fragment.prepareSourceBitmap();
        fragment.outsideRAdapter = new OutsideRFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.outsideRAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.outsideRAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Outside_r when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Outside_r, fragment.outsideRAdapter);
        }
        // The saved selectedIndex is copied in only when Outside_r is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Outside_r) {
            fragment.outsideRAdapter.selectedIndex = fragment.selectedIndex;
            fragment.outsideRAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.outsideRAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
