/*
 * Switches the filter panel to the OutsideR tab on a tap. It marks the tab, prepares the
 * thumbnail, builds an OutsideRFilterAdapter and files it under FilterMode.Outside_r. The list
 * then shows it, with the current filter preselected when that mode is active.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideRFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's OutsideR store tab (store group 0) once the group is downloaded. */
public class OutsideRClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public OutsideRClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Guard: filterNames entry 0 must be downloaded and the tab not already open. Otherwise
        // the tap changes nothing.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(0)) || fragment.outsideRTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        // Runs before the highlight on the next lines, so the highlight set here is the last
        // background change on this tab.
        fragment.resetTabBackgrounds();
        if (fragment.outsideRText != null) {
            fragment.outsideRText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.outsideRTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        OutsideRFilterAdapter adapter = new OutsideRFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.outsideRAdapter = adapter;
        // With no adapterMap the adapter is still shown but not registered by mode.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Outside_r, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Outside_r) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        // Set last, so the list receives an adapter whose selection is already settled.
        fragment.filtersList.setAdapter(adapter);
    }
}
