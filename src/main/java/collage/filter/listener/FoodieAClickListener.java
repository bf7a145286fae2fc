/*
 * Handles a click on the FoodieA tab of the collage filter list. If the group is downloaded and
 * the foodie tab is not yet open, it clicks back to the type list, highlights the tab, builds a
 * FoodieA adapter over the shared thumbnail and shows it. The adapter is stored on the fragment
 * and under Foodie_a in the mode map, and it takes the current filter index only when the
 * fragment's mode is Foodie_a.
 */
package collage.filter.listener;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.store.FoodieAFilterAdapter;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

/** Opens the collage filter panel's FoodieA store tab (store group 6) once the group is downloaded. */
public class FoodieAClickListener implements View.OnClickListener {
    public final FilterListFragment fragment;

    public FoodieAClickListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Stops on a missing download or an already selected tab, so repeated taps do not recreate
        // the adapter.
        if (!FilterShop.isDownloaded(fragment.getActivity(), FilterShop.filterNames.get(6)) || fragment.foodieTabSelected) {
            return;
        }
        if (fragment.backToType != null) {
            // The back view's click handler runs first, and only when that view is present.
            fragment.backToType.performClick();
        }
        // The reset comes before the highlight is set; reversed, it would clear this tab's
        // selected background.
        fragment.resetTabBackgrounds();
        if (fragment.foodieText != null) {
            fragment.foodieText.setBackgroundResource(R.drawable.item_tab_select_bg);
        }
        fragment.foodieTabSelected = true;
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        // The adapter is built from fragment.thumbnail, so this has to run first.
        fragment.prepareThumbnail();
        FoodieAFilterAdapter adapter = new FoodieAFilterAdapter(fragment.getContext(), fragment.thumbnail, fragment);
        // One adapter, referenced both by this field and by the mode map entry below.
        fragment.foodieAdapter = adapter;
        if (fragment.adapterMap != null) {
            fragment.adapterMap.put(FilterListFragment.FilterMode.Foodie_a, adapter);
        }
        if (fragment.currentFilterMode == FilterListFragment.FilterMode.Foodie_a) {
            // Carries the selected filter over only when the applied filter comes from FoodieA;
            // other modes leave the default.
            adapter.selectedIndex = fragment.currentFilterIndex;
            adapter.notifyDataSetChanged();
        }
        fragment.filtersList.setAdapter(adapter);
    }
}
