/*
 * Switches the filter panel to the PortraitB tab on a tap. It resets and sets the tab highlight,
 * marks the tab selected and builds a PortraitBFilterAdapter. The adapter is filed under
 * FilterMode.Portrait_b and handed to the filter list.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitBFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's PortraitB store tab (store group 3) once the group is downloaded. */
public class PortraitBClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public PortraitBClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // filterNames entry 3 must be downloaded and the tab must not already be open. Otherwise
        // the tap is dropped.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(3)) || fragment.portraitBTabSelected) {
            return;
        }
        // Clicked before the tab setup, so the setup below comes after whatever that view's click
        // handling changes.
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.portraitBText != null) {
            fragment.portraitBText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.portraitBTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        PortraitBFilterAdapter adapter = new PortraitBFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.portraitBAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Portrait_b, adapter);
        }
        // The current selection carries over only for mode Portrait_b. For example, mode
        // Portrait_b with index 2 leaves item 2 selected.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Portrait_b) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
