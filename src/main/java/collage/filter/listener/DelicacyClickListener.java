/*
 * Handles a click on the Delicacy tab of the collage filter list. Once the group is downloaded and
 * the tab is not yet open, it clicks back to the type list, highlights this tab, creates a
 * Delicacy adapter over the fragment's thumbnail and attaches it. The adapter goes into a fragment
 * field and the mode map, and it receives the current filter index only while the fragment's mode
 * is Delicacy.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.DelicacyFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Delicacy store tab (store group 15) once the group is downloaded. */
public class DelicacyClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public DelicacyClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when the group is missing or the tab is already selected, so the
        // adapter is never recreated by a repeated tap.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(15)) || fragment.delicacyTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // Triggers the back view's click handler first, when that view exists.
            fragment.backToType.performClick();
        }
        // All tab backgrounds are reset first, so the selected background set next is not cleared.
        fragment.resetTabBackgrounds();
        if (fragment.delicacyText != null) {
            fragment.delicacyText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.delicacyTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // The adapter below is given fragment.thumbnail, so it must be prepared before then.
        fragment.prepareThumbnail();
        DelicacyFilterAdapter adapter = new DelicacyFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        // Stored twice, in this field and in the mode map, and both refer to one adapter.
        fragment.delicacyAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Delicacy, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Delicacy) {
            // The selection is carried over only when the applied filter is from Delicacy;
            // otherwise the adapter starts with its default.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
