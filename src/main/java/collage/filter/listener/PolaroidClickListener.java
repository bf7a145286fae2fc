/*
 * Switches the filter panel to the Polaroid tab on a tap. It highlights the tab, builds a
 * PolaroidFilterAdapter from the prepared thumbnail and stores it under FilterMode.Polaroid. The
 * list then shows it, with the current filter reselected when Polaroid is the mode in use.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PolaroidFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Polaroid store tab (store group 13) once the group is downloaded. */
public class PolaroidClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public PolaroidClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Stops here unless filterNames entry 13 is downloaded and the Polaroid tab is not yet
        // open.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(13)) || fragment.polaroidTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.polaroidText != null) {
            fragment.polaroidText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.polaroidTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Comes before the adapter is built because the adapter takes fragment.thumbnail as it
        // stands after this call.
        fragment.prepareThumbnail();
        PolaroidFilterAdapter adapter = new PolaroidFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.polaroidAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Polaroid, adapter);
        }
        // notifyDataSetChanged runs before setAdapter, and the list draws from the adapter once it
        // is attached, so the copied index shows.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Polaroid) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
