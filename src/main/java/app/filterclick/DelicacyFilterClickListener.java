package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.DelicacyFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class DelicacyFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public DelicacyFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 15 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(15))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.delicacySelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.delicacyLabel != null) fragment.delicacyLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.delicacyLabel != null) fragment.delicacyLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.delicacyLabel != null) fragment.delicacyLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.delicacySelected = true;
        fragment.prepareSourceBitmap();
        fragment.delicacyAdapter = new DelicacyFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.delicacyAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.delicacyAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Delicacy when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Delicacy, fragment.delicacyAdapter);
        }
        // The saved selectedIndex is copied in only when Delicacy is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Delicacy) {
            fragment.delicacyAdapter.selectedIndex = fragment.selectedIndex;
            fragment.delicacyAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.delicacyAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
