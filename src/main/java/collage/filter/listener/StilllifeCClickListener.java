/*
 * Switches the filter panel to the StilllifeC tab on a tap. It resets and highlights the tab, sets
 * stillLifeTabSelected and builds a StilllifeCFilterAdapter over the fragment's thumbnail. The
 * adapter is filed under FilterMode.Stilllife_c and shown in the list.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.StilllifeCFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's StilllifeC store tab (store group 7) once the group is downloaded. */
public class StilllifeCClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public StilllifeCClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Checks filterNames entry 7 for the download and stillLifeTabSelected for an open tab.
        // Either one ends the tap here.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(7)) || fragment.stillLifeTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.stillLifeText != null) {
            fragment.stillLifeText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.stillLifeTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Must run before the constructor below, which reads fragment.thumbnail.
        fragment.prepareThumbnail();
        StilllifeCFilterAdapter adapter = new StilllifeCFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.stillLifeAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Stilllife_c, adapter);
        }
        // Copies the fragment's index only for mode Stilllife_c. For example, index 6 there marks
        // item 6; other modes copy nothing.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Stilllife_c) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
