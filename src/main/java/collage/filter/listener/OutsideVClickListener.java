/*
 * Switches the filter panel to the OutsideV tab on a tap. It resets the tab highlights, highlights
 * this one and builds an OutsideVFilterAdapter over the fragment's thumbnail. The adapter is
 * registered under FilterMode.Outside_v and shown in the filter list.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.OutsideVFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's OutsideV store tab (store group 9) once the group is downloaded. */
public class OutsideVClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public OutsideVClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Ignores the tap while filterNames entry 9 is not downloaded or this tab is already
        // showing.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(9)) || fragment.outsideVTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.outsideVText != null) {
            fragment.outsideVText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        // This flag is set here and read by the guard above; nothing in this listener clears it.
        fragment.outsideVTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.prepareThumbnail();
        OutsideVFilterAdapter adapter = new OutsideVFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.outsideVAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Outside_v, adapter);
        }
        // Carries the fragment's current index into the new adapter only for mode Outside_v. For
        // example, index 5 in that mode marks item 5 as selected.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Outside_v) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
