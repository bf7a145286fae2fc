/*
 * Handles a tap on the BlackWhite2 filter tab by reading and writing the public fields of the
 * FilterListFragment it was given. A tap is ignored unless the pack named at
 * FilterShop.filterNames index 14 is downloaded and the tab is not already selected. Otherwise it
 * clicks backToTypeButton and highlights blackWhite2Label with the art, poster or default select
 * background. It then marks the tab selected and calls prepareSourceBitmap before building a new
 * BlackWhite2FilterAdapter from previewBitmap and showing it in filtersList.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhite2FilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;
import common.util.AppConfig;
import shared.StringUtils;

public class BlackWhite2FilterListener implements View.OnClickListener {

    public final FilterListFragment listFragment;

    public BlackWhite2FilterListener(FilterListFragment filterListFragment) {
        this.listFragment=filterListFragment;
    }

    @Override
    public void onClick(View v) {

        if (!FilterShop.isDownloaded(listFragment.getActivity(), FilterShop.filterNames.get(14)))
            return;
        // The flag is set before the adapter is built, so a second tap on an open tab returns here
        // without rebuilding it.
        if(listFragment.blackWhite2Selected)
            return;
        if (listFragment.backToTypeButton != null) {
            listFragment.backToTypeButton.performClick();
        }

        if(StringUtils.isArtMode(listFragment)) {
            if(listFragment.blackWhite2Label!=null)
            {
                listFragment.blackWhite2Label.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            }
        }
       else if(StringUtils.isPosterMode(listFragment))
        {
            if(listFragment.blackWhite2Label!=null)
            {
                listFragment.blackWhite2Label.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            }
        }
        else
        {
            if(listFragment.blackWhite2Label!=null)
            {
                listFragment.blackWhite2Label.setBackgroundResource(R.drawable.item_tab_select_bg);
            }
        }
        listFragment.blackWhite2Selected=true;
        listFragment.prepareSourceBitmap();
        BlackWhite2FilterAdapter adapter = new BlackWhite2FilterAdapter(listFragment.getContext(), listFragment.previewBitmap, listFragment);
        listFragment.blackWhite2Adapter = adapter;
        adapter.nameLayout = listFragment.editActivity.filterNameLayout;
        adapter.compareLayout = listFragment.editActivity.compareLayout;
        // adapterCache may be null; when present, the new adapter replaces any adapter stored
        // under the Blackwhite2 key.
        if (listFragment.adapterCache != null) {
            listFragment.adapterCache.put(FilterListFragment.FilterMode.Blackwhite2, adapter);
        }
        // Only when the fragment's current mode is already Blackwhite2 is its selectedIndex copied
        // in; e.g. a fragment index of 3 makes the new adapter's selectedIndex 3 before
        // notifyDataSetChanged redraws the list.
        if (listFragment.currentMode == FilterListFragment.FilterMode.Blackwhite2) {
            listFragment.blackWhite2Adapter.selectedIndex = listFragment.selectedIndex;
            listFragment.blackWhite2Adapter.notifyDataSetChanged();
        }
        listFragment.filtersList.setAdapter(listFragment.blackWhite2Adapter);
        listFragment.filtersContainer.setVisibility(View.VISIBLE);
        listFragment.getContext();
        boolean enabled = AppConfig.enabled;
    }
}
