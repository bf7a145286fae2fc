/*
 * Opens the Outside V filter tab of a FilterListFragment when its label is clicked, working
 * entirely through the fragment's public fields. Nothing happens unless entry 9 of
 * FilterShop.filterNames is downloaded and outsideVSelected is false. In that case it clicks the
 * back-to-type button and paints the label with the art, poster or default selected background. It
 * then raises the flag, builds a fresh OutsideVFilterAdapter on the preview bitmap, stores it in
 * the cache under FilterMode.Outside_v and puts it into the now visible filter list.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideVFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;

import common.util.AppConfig;
import shared.StringUtils;

/**
 * Handles the filter-shop entry for the Outside V category (shop list index 9) inside FilterListFragment.
 */
public class OutsideFilterClickListener implements View.OnClickListener {

    public final FilterListFragment fragment;

    public OutsideFilterClickListener(final FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(9))) {
            return;
        }
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if (fragment.outsideVSelected) {
            return;
        }
        if (fragment.backToTypeButton != null) {
            // performClick calls the back button's listener synchronously, so its work finishes
            // before this tab's flag and adapter are set.
            fragment.backToTypeButton.performClick();
        }
        if (StringUtils.isArtMode(fragment)) {
            if (fragment.outsideVLabel != null) fragment.outsideVLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        } else if (StringUtils.isPosterMode(fragment)) {
            if (fragment.outsideVLabel != null) fragment.outsideVLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
        } else {
            if (fragment.outsideVLabel != null) fragment.outsideVLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.outsideVSelected = true;
        // Runs before the adapter is built, since the constructor takes previewBitmap as it stands
        // after this call.
        fragment.prepareSourceBitmap();
        fragment.outsideVAdapter = new OutsideVFilterAdapter(fragment.getContext(), fragment.previewBitmap, fragment);
        // Both layouts come from fragment.editActivity, which has to be non-null for this line to
        // succeed.
        fragment.outsideVAdapter.nameLayout = fragment.editActivity.filterNameLayout;
        fragment.outsideVAdapter.compareLayout = fragment.editActivity.compareLayout;
        if (fragment.adapterCache != null) {
            fragment.adapterCache.put(FilterListFragment.FilterMode.Outside_v, fragment.outsideVAdapter);
        }
        // The fragment's selectedIndex is carried into the new adapter only if Outside_v is
        // already the current mode; otherwise the adapter keeps its constructor's index.
        if (fragment.currentMode == FilterListFragment.FilterMode.Outside_v) {
            fragment.outsideVAdapter.selectedIndex = fragment.selectedIndex;
            fragment.outsideVAdapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(fragment.outsideVAdapter);
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.getContext();
        boolean debugMode = AppConfig.debug;
    }
}
