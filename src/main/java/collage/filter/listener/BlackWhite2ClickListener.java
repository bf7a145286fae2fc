/*
 * Handles a click on the BlackWhite2 tab of the collage filter list. If the group is downloaded
 * and the tab is closed, it clicks back to the type list, highlights this tab, builds a
 * BlackWhite2 adapter over the shared thumbnail and puts it in the list. The adapter is also saved
 * on the fragment and in its mode map, and it restores the chosen filter index only while the
 * fragment's current mode is Blackwhite2.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhite2FilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's BlackWhite2 store tab (store group 14) once the group is downloaded. */
public class BlackWhite2ClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public BlackWhite2ClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until the group is downloaded, and does nothing again once the tab is open,
        // so a second tap does not rebuild the adapter.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(14)) || fragment.blackWhite2TabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // The back view's click runs first, and only if that view exists.
            fragment.backToType.performClick();
        }
        // Clearing all tab backgrounds first lets the highlight below stick; in the reverse order
        // the reset would clear it.
        fragment.resetTabBackgrounds();
        if (fragment.blackWhite2Text != null) {
            fragment.blackWhite2Text.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.blackWhite2TabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // The thumbnail has to be ready here because the adapter is built from fragment.thumbnail.
        fragment.prepareThumbnail();
        BlackWhite2FilterAdapter adapter = new BlackWhite2FilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        // Kept in the map by mode, so other code that looks up this mode finds the same adapter
        // the list shows.
        fragment.blackWhite2Adapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Blackwhite2, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Blackwhite2) {
            // The current index is applied only when the active filter comes from this group;
            // otherwise the adapter's own default stays.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
