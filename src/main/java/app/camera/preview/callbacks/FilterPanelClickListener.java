/*
 * Opens the filter list inside the shared options panel when the filter button is clicked. It
 * first hides the more menu (only while beauty is enabled) and the collage background, then stops
 * if SaveFiles.verify returns true for the app key. Otherwise it shows filterList and the effect
 * button, hides the sibling lists, layouts and dividers, and calls showOptionsPanel. The final
 * visibility of filterPanel and cameraPanel depends on the filterOn and effectOn flags held by the
 * activity, which other listeners such as the random filter button set.
 */
package app.camera.preview.callbacks;

import android.view.View;

import app.ui.common.SaveFiles;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Filter panel visibility listener.
 */
public class FilterPanelClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public FilterPanelClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isBeautyEnabled()) {
            activity.hideMoreMenu();
        }
        activity.hideCollageBackground();
        // A true result ends the click here, and the menu and collage background hidden above stay
        // hidden.
        if (SaveFiles.verify(CameraApplication.appKey)) {
            return;
        }

        activity.settingsScroll.setVisibility(View.INVISIBLE);
        activity.effectRecyclerView.setVisibility(View.GONE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.VISIBLE);
        activity.diaryList.setVisibility(View.INVISIBLE);
        activity.colorRecycler.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        activity.effectButton.setVisibility(View.VISIBLE);

        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

        activity.showOptionsPanel();

        // filterOn is set by the random filter button, and in that case the filter panel is
        // forced visible. Otherwise only cameraPanel is hidden, and only when beautyOn is set.
        if (activity.filterOn) {
            activity.filterPanel.setVisibility(View.VISIBLE);
            activity.cameraPanel.setVisibility(View.INVISIBLE);
            return;
        }

        // This is reached only when filterOn is false. cameraPanel is hidden when effectOn is
        // true; otherwise both panels keep the visibility they already had.
        if (activity.effectOn) {
            activity.cameraPanel.setVisibility(View.INVISIBLE);
        }
    }
}
