/*
 * Opens the Nature filter tab of a FilterListFragment, whose public fields carry all the state
 * this click changes. Nothing happens when the pack named at FilterShop.filterNames index 11 is
 * not downloaded or natureSelected is already true. Otherwise backToTypeButton is clicked and
 * natureLabel gets a select background chosen by art mode, then poster mode, then the default. A
 * NatureFilterAdapter built after prepareSourceBitmap is then stored on the fragment, cached and
 * set on filtersList.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.NatureFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;
import common.util.AppConfig;
import shared.StringUtils;

public class NatureFilterListener implements View.OnClickListener {
    public final FilterListFragment listFragment;

    public NatureFilterListener(FilterListFragment filterListFragment) {
        this.listFragment=filterListFragment;
    }

    @Override
    public void onClick(View v) {
        if (!FilterShop.isDownloaded(listFragment.getActivity(), FilterShop.filterNames.get(11)))
            return;
        if(listFragment.natureSelected)
            return;
        // performClick runs the button's listener at once, so whatever it does finishes before
        // this tab's label and adapter are set.
        if (listFragment.backToTypeButton != null) {
            listFragment.backToTypeButton.performClick();
        }
        if(StringUtils.isArtMode(listFragment)) {
        if(listFragment.natureLabel!=null)
        {
            listFragment.natureLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
        }
        }
        else if(StringUtils.isPosterMode(listFragment))
        {
            if(listFragment.natureLabel!=null)
            {
                listFragment.natureLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            }
        }
        else
        {
            if(listFragment.natureLabel!=null)
            {
                listFragment.natureLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
            }
        }
        listFragment.natureSelected =true;
        listFragment.prepareSourceBitmap();
        NatureFilterAdapter adapter = new NatureFilterAdapter(listFragment.getContext(), listFragment.previewBitmap, listFragment);
        listFragment.natureAdapter = adapter;
        // The adapter is given the activity's filterNameLayout and compareLayout before it is
        // attached to the list.
        adapter.nameLayout = listFragment.editActivity.filterNameLayout;
        adapter.compareLayout = listFragment.editActivity.compareLayout;
        if (listFragment.adapterCache != null) {
            listFragment.adapterCache.put(FilterListFragment.FilterMode.Nature, adapter);
        }
        if (listFragment.currentMode == FilterListFragment.FilterMode.Nature) {
            listFragment.natureAdapter.selectedIndex = listFragment.selectedIndex;
            listFragment.natureAdapter.notifyDataSetChanged();
        }
        listFragment.filtersList.setAdapter(listFragment.natureAdapter);
        // The container is made visible only after filtersList holds the new adapter.
        listFragment.filtersContainer.setVisibility(View.VISIBLE);
        listFragment.getContext();
        boolean enabled = AppConfig.enabled;
    }
}
