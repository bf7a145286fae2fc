/*
 * Switches a FilterListFragment to its Quality filter tab, using the fragment's public fields as
 * the shared state. The pack named at FilterShop.filterNames index 12 must be downloaded and
 * qualitySelected must be false, or the click returns without changes. The remaining steps run in
 * a fixed order: backToTypeButton click, label highlight by mode, selected flag,
 * prepareSourceBitmap, then a new QualityFilterAdapter over previewBitmap that is stored, cached
 * and shown.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.QualityFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.s.camera.v2.R;
import common.util.AppConfig;
import shared.StringUtils;

public class QualityFilterListener implements View.OnClickListener {

    public final FilterListFragment listFragment;

    public QualityFilterListener(FilterListFragment filterListFragment) {
        this.listFragment=filterListFragment;
    }

    @Override
    public void onClick(View v) {

        if (!FilterShop.isDownloaded(listFragment.getActivity(), FilterShop.filterNames.get(12)))
            return;
        if(listFragment.qualitySelected)
            return;
        if (listFragment.backToTypeButton != null) {
            listFragment.backToTypeButton.performClick();
        }
        if(StringUtils.isArtMode(listFragment)) {
            if(listFragment.qualityLabel!=null)
            {
                listFragment.qualityLabel.setBackgroundResource(R.drawable.art_item_tab_select_bg);
            }
        }
        else if(StringUtils.isPosterMode(listFragment))
        {
            if(listFragment.qualityLabel!=null)
            {
                listFragment.qualityLabel.setBackgroundResource(R.drawable.poster_item_tab_select_bg);
            }
        }
        else
        {
            if(listFragment.qualityLabel!=null)
            {
                listFragment.qualityLabel.setBackgroundResource(R.drawable.item_tab_select_bg);
            }
        }
        listFragment.qualitySelected=true;
        // prepareSourceBitmap must come before previewBitmap is read for the adapter constructor.
        listFragment.prepareSourceBitmap();
        QualityFilterAdapter adapter = new QualityFilterAdapter(listFragment.getContext(), listFragment.previewBitmap, listFragment);
        listFragment.qualityAdapter = adapter;
        adapter.nameLayout = listFragment.editActivity.filterNameLayout;
        adapter.compareLayout = listFragment.editActivity.compareLayout;
        // The cache is skipped when adapterCache is null; the adapter is still assigned to
        // qualityAdapter and shown.
        if (listFragment.adapterCache != null) {
            listFragment.adapterCache.put(FilterListFragment.FilterMode.Quality, adapter);
        }
        if (listFragment.currentMode == FilterListFragment.FilterMode.Quality) {
            listFragment.qualityAdapter.selectedIndex = listFragment.selectedIndex;
            listFragment.qualityAdapter.notifyDataSetChanged();
        }
        // The list shows qualityAdapter, the same object just created, after its layouts and
        // possible selectedIndex are set.
        listFragment.filtersList.setAdapter(listFragment.qualityAdapter);
        listFragment.filtersContainer.setVisibility(View.VISIBLE);
        listFragment.getContext();
        boolean enabled = AppConfig.enabled;
    }
}
