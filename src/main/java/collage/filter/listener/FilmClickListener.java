/*
 * Handles a click on the Film tab of the collage filter list. When the group is downloaded and the
 * tab is not yet selected, it clicks back to the type list, highlights the tab, builds a Film
 * adapter from the fragment's thumbnail and shows it. The adapter is stored on the fragment and in
 * its mode map, and the current filter index is applied only if the fragment's mode is Film.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FilmFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Film store tab (store group 17) once the group is downloaded. */
public class FilmClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public FilmClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the group is downloaded, and nothing happens once the tab is open,
        // so repeated taps leave the list alone.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(17)) || fragment.filmTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // Runs the back view's click handler before switching, if that view exists.
            fragment.backToType.performClick();
        }
        // Backgrounds are cleared first so the Film highlight set just after stays visible.
        fragment.resetTabBackgrounds();
        if (fragment.filmText != null) {
            fragment.filmText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.filmTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Readies fragment.thumbnail, which the adapter is built with on the next line.
        fragment.prepareThumbnail();
        FilmFilterAdapter adapter = new FilmFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        // The fragment field and the mode map entry hold the same adapter.
        fragment.filmAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Film, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Film) {
            // Only a filter applied from the Film group is marked selected; otherwise the adapter
            // keeps its own default.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
