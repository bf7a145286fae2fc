/*
 * Switches the filter panel to the Life tab on a tap. It highlights the tab, marks it selected,
 * builds a LifeFilterAdapter over the fragment's thumbnail and registers it under
 * FilterMode.Life_1. It then shows that adapter in the fragment's list.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.LifeFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's Life store tab (store group 2) once the group is downloaded. */
public class LifeClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public LifeClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing while filterNames entry 2 is not downloaded. It also does nothing
        // while this tab is already open, which keeps a repeat tap from building a second adapter.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(2)) || fragment.lifeTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            fragment.backToType.performClick();
        }
        fragment.resetTabBackgrounds();
        if (fragment.lifeText != null) {
            fragment.lifeText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.lifeTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // The adapter below reads fragment.thumbnail after this call, so the call has to come
        // first.
        fragment.prepareThumbnail();
        LifeFilterAdapter adapter = new LifeFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        fragment.lifeAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Life_1, adapter);
        }
        // Only when Life_1 is the mode in use does the adapter take over the current index. For
        // example, mode Life_1 with index 3 shows item 3 as selected.
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Life_1) {
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
