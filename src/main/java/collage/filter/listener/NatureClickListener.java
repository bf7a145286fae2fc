/*
 * Switches the filter panel to the Nature tab on a tap. It clears the other tab highlights, marks
 * this tab and builds a NatureFilterAdapter from the prepared thumbnail. The adapter is stored
 * under FilterMode.Nature before the list shows it.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.NatureFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Nature store tab (store group 11) once the group is downloaded. */
public class NatureClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public NatureClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early until filterNames entry 11 is downloaded, and also while the tab is open,
        // since natureTabSelected is set below on the first successful tap.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(11)) || fragment.natureTabSelected) {
            return;
        }
        // Runs that view's own click handling before anything below, so the tab setup here comes
        // after whatever it changes.
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.natureText != null) {
            fragment.natureText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.natureTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        NatureFilterAdapter adapter = new NatureFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.natureAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Nature, adapter);
        }
        // The selected index is copied only when the fragment's current mode is Nature. Adapters
        // of other modes start with no carried-over selection.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Nature) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
