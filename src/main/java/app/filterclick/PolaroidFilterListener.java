/*
 * Shows the Polaroid filter tab for a FilterListFragment, changing the fragment only through its
 * public fields. The click is dropped if FilterShop.isDownloaded reports false for the pack named
 * at filterNames index 13. A first click then triggers backToTypeButton, picks polaroidLabel's
 * select background from art, poster or default mode, sets polaroidSelected and calls
 * prepareSourceBitmap. Finally it wraps previewBitmap in a new PolaroidFilterAdapter that is
 * cached under FilterMode.Polaroid and set on filtersList.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PolaroidFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;
import common.util.AppConfig;
import shared.StringUtils;

public class PolaroidFilterListener implements View.OnClickListener {

    public final FilterListFragment listFragment;

    public PolaroidFilterListener(FilterListFragment filterListFragment) {
        this.listFragment=filterListFragment;
    }

    @Override
    public void onClick(View v) {

        if (!FilterShop.isDownloaded(listFragment.getActivity(), FilterShop.filterNames.get(13)))
            return;
        // Set below and cleared when another tab opens, so only a repeat click is ignored.
        if(listFragment.polaroidSelected)
            return;
        if (listFragment.backToTypeButton != null) {
            listFragment.backToTypeButton.performClick();
        }
        // Art mode is checked before poster mode, so if both report true the art background wins;
        // a null polaroidLabel only skips the highlight.
        if(StringUtils.isArtMode(listFragment)) {
            if(listFragment.polaroidLabel!=null)
            {
                listFragment.polaroidLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            }
        }
        else if(StringUtils.isPosterMode(listFragment))
        {
            if(listFragment.polaroidLabel!=null)
            {
                listFragment.polaroidLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            }
        }
        else
        {
            if(listFragment.polaroidLabel!=null)
            {
                listFragment.polaroidLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
            }
        }
        listFragment.polaroidSelected=true;
        listFragment.prepareSourceBitmap();
        PolaroidFilterAdapter adapter = new PolaroidFilterAdapter(listFragment.getContext(), listFragment.previewBitmap, listFragment);
        listFragment.polaroidAdapter = adapter;
        adapter.nameLayout = listFragment.editActivity.filterNameLayout;
        adapter.compareLayout = listFragment.editActivity.compareLayout;
        if (listFragment.adapterCache != null) {
            listFragment.adapterCache.put(FilterListFragment.FilterMode.Polaroid, adapter);
        }
        // The fragment's selectedIndex carries over only when currentMode is already Polaroid; in
        // any other mode the new adapter keeps whatever index its constructor set.
        if (listFragment.currentMode == FilterListFragment.FilterMode.Polaroid) {
            listFragment.polaroidAdapter.selectedIndex = listFragment.selectedIndex;
            listFragment.polaroidAdapter.notifyDataSetChanged();
        }
        listFragment.filtersList.setAdapter(listFragment.polaroidAdapter);
        listFragment.filtersContainer.setVisibility(View.VISIBLE);
        listFragment.getContext();
        boolean enabled = AppConfig.enabled;
    }
}
