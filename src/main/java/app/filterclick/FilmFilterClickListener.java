package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FilmFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Season category (shop list index 10) inside FilterListFragment.
 */
public class FilmFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public FilmFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early unless FilterShop marks shop entry 17 as available for this activity.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(17))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.filmSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            fragment.backToTypeButton.performClick();
        }
        // The tab background follows the mode: art, poster, or the default style.
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.filmLabel != null) fragment.filmLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.filmLabel != null) fragment.filmLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.filmLabel != null) fragment.filmLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.filmSelected = true;
        fragment.prepareSourceBitmap();
        fragment.filmAdapter = new FilmFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        fragment.filmAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.filmAdapter.compareLayout = fragment.editActivity.compareLayout;
        // Stored under Film when a cache exists; otherwise the adapter is held only by the
        // field.
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Film, fragment.filmAdapter);
        }
        // The saved selectedIndex is copied in only when Film is already current, then the list
        // redraws.
        if (fragment.currentMode == FilterListFragment.FilterMode.Film) {
            fragment.filmAdapter.selectedIndex = fragment.selectedIndex;
            fragment.filmAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.filmAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
