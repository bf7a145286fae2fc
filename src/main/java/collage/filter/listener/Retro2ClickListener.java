/*
 * Switches the filter panel to the Retro2 tab on a tap. It resets the highlights, highlights this
 * tab, builds a Retro2FilterAdapter and registers it under FilterMode.Retro2. The adapter then
 * goes to the filter list.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.Retro2FilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Retro2 store tab (store group 18) once the group is downloaded. */
public class Retro2ClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public Retro2ClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Uses filterNames entry 18 to check the download, and stops as well when this tab is
        // already open.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(18)) || fragment.retro2TabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        // Comes before the highlight set next, so the highlight is the last background change made
        // to this tab.
        fragment.resetTabBackgrounds();
        if (fragment.retro2Text != null) {
            fragment.retro2Text.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.retro2TabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        Retro2FilterAdapter adapter = new Retro2FilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.retro2Adapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Retro2, adapter);
        }
        // For mode Retro2 with index 4, item 4 is marked in the new adapter. In any other mode no
        // index is copied.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Retro2) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
