/*
 * Switches the filter panel to the SeasideA tab on a tap. It highlights the tab, marks
 * seasideTabSelected, builds a SeasideAFilterAdapter over the thumbnail and stores it under
 * FilterMode.Seaside_a_1. The list is then given that adapter.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.SeasideAFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's SeasideA store tab (store group 5) once the group is downloaded. */
public class SeasideAClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public SeasideAClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns unless filterNames entry 5 is downloaded and seasideTabSelected is false.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(5)) || fragment.seasideTabSelected) {
            return;
        }
        // Clicked first, so the setup below comes after whatever that view's click handling
        // changes.
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.seasideText != null) {
            fragment.seasideText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.seasideTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        SeasideAFilterAdapter adapter = new SeasideAFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.seasideAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Seaside_a_1, adapter);
        }
        // The index is restored only when the mode in use is Seaside_a_1, so the applied filter
        // shows as selected.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Seaside_a_1) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        // Attached last, after the selection is set.
        fragment.filtersList.setAdapter(adapter);
    }
}
