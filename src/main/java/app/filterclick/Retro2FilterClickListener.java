package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.Retro2FilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class Retro2FilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public Retro2FilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 18 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(18))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.retro2Selected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.retro2Label != null) fragment.retro2Label.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.retro2Label != null) fragment.retro2Label.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.retro2Label != null) fragment.retro2Label.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.retro2Selected = true;
        fragment.prepareSourceBitmap();
        fragment.retro2Adapter = new Retro2FilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.retro2Adapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.retro2Adapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Retro2 when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Retro2, fragment.retro2Adapter);
        }
        // The saved selectedIndex is copied in only when Retro2 is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Retro2) {
            fragment.retro2Adapter.selectedIndex = fragment.selectedIndex;
            fragment.retro2Adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.retro2Adapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
