/*
 * Handles a click on the BlackWhite tab of the collage filter list. If the group is downloaded and
 * the tab is not yet selected, it clicks back to the type list, highlights this tab, builds a
 * BlackWhite adapter on the fragment's thumbnail and shows it. The adapter is stored on the
 * fragment and under its mode in the map, and the selected index is copied in only when the
 * current filter mode is BlackWhite.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.BlackWhiteFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's BlackWhite store tab (store group 1) once the group is downloaded. */
public class BlackWhiteClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public BlackWhiteClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Either an undownloaded group or an already selected tab ends the click here, so the list
        // is not rebuilt on every tap.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(1)) || fragment.blackWhiteTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // Clicking the back view runs its handler before the switch; this is skipped when the
            // view is absent.
            fragment.backToType.performClick();
        }
        // The reset has to come before this tab's background is set, or it would wipe out the
        // highlight.
        fragment.resetTabBackgrounds();
        if (fragment.blackWhiteText != null) {
            fragment.blackWhiteText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.blackWhiteTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Prepares the thumbnail that the adapter on the next line receives.
        fragment.prepareThumbnail();
        BlackWhiteFilterAdapter adapter = new BlackWhiteFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        // Kept in the fragment field and in the mode map below, so both refer to the same adapter.
        fragment.blackWhiteAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.BlackWhite, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.BlackWhite) {
            // Shows the applied filter as selected only when it belongs to BlackWhite; for other
            // modes the adapter keeps its default.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
