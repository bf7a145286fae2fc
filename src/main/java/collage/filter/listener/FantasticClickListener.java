/*
 * Handles a click on the Fantastic tab of the collage filter list. If the group has been
 * downloaded and the tab is not already open, it clicks back to the type list, highlights the tab,
 * builds a Fantastic adapter on the shared thumbnail and sets it on the list. The adapter is kept
 * on the fragment and in its mode map, and it gets the current filter index only when the
 * fragment's mode is Fantastic.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FantasticFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Fantastic store tab (store group 16) once the group is downloaded. */
public class FantasticClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public FantasticClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns early for an undownloaded group or an open tab, so tapping again does not
        // rebuild anything.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(16)) || fragment.fantasticTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // The back view's click handler runs first; a missing back view is skipped.
            fragment.backToType.performClick();
        }
        // Resetting before highlighting matters: reversed, the reset would remove this tab's
        // selected background.
        fragment.resetTabBackgrounds();
        if (fragment.fantasticText != null) {
            fragment.fantasticText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.fantasticTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // Needed before the adapter is built, since the adapter is constructed with
        // fragment.thumbnail.
        fragment.prepareThumbnail();
        FantasticFilterAdapter adapter = new FantasticFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        // The same adapter is saved here and in the mode map under Fantastic.
        fragment.fantasticAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Fantastic, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Fantastic) {
            // Restores the selected filter only when it is one of this group's; other modes leave
            // the adapter at its default.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
