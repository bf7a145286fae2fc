/*
 * Switches the filter panel to the PortraitM tab on a tap. After the guard it resets and
 * highlights the tab, builds a PortraitMFilterAdapter over the prepared thumbnail and files it
 * under FilterMode.Portrait_m. The list then shows it.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.PortraitMFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's PortraitM store tab (store group 4) once the group is downloaded. */
public class PortraitMClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public PortraitMClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while filterNames entry 4 is not downloaded or while portraitMTabSelected
        // is already true.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(4)) || fragment.portraitMTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.portraitMText != null) {
            fragment.portraitMText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        // Marked before the adapter is built, so a repeat tap hits the guard above.
        fragment.portraitMTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        PortraitMFilterAdapter adapter = new PortraitMFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.portraitMAdapter = adapter;
        // Skipped when adapterMap is null. The adapter is still attached to the list at the end.
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Portrait_m, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Portrait_m) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
