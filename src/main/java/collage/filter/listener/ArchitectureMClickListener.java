/*
 * Handles a click on the ArchitectureM tab of the collage filter list. If the group is downloaded
 * and the tab is not already open, it clicks back to the type list, highlights this tab, builds a
 * new adapter over the fragment's thumbnail and shows it. The adapter is stored on the fragment
 * and in its mode map, and it keeps the chosen filter index only when the fragment's current mode
 * is this group.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.ArchitectureMFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's ArchitectureM store tab (store group 8) once the group is downloaded. */
public class ArchitectureMClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public ArchitectureMClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored if the group is not downloaded or the tab is already open, so
        // repeated taps never rebuild the list.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(8)) || fragment.architectureTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // Runs the back view's own click handler before this tab takes over; skipped when
            // there is no back view.
            fragment.backToType.performClick();
        }
        // Backgrounds are reset before this tab's background is set. In the reverse order, the
        // reset would clear the new highlight.
        fragment.resetTabBackgrounds();
        if (fragment.architectureText != null) {
            fragment.architectureText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.architectureTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Must run before the adapter is built, because the adapter is given fragment.thumbnail.
        fragment.prepareThumbnail();
        ArchitectureMFilterAdapter adapter = new ArchitectureMFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.architectureAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Architecture_m, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Architecture_m) {
            // Carries over the highlighted filter only when the applied filter belongs to this
            // group; otherwise the new adapter keeps its own default selection.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
