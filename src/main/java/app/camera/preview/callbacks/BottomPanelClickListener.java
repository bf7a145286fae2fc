/*
 * Shows or hides the collage bar on each click. A click hides the bar when it is visible.
 * Otherwise it closes the beauty and options panels as their flags require, then shows the bar. In
 * pro, food or night mode (settingValues index 12 equal to "night_on"), the bottom bar is switched
 * opposite to the collage bar, so the two swap places.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Click listener for the bottom panel area.
 * Toggles between collage view and bottom bar view.
 */
public class BottomPanelClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public BottomPanelClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null collageBar counts as hidden, so the click goes to the opening branch, which then
        // skips setting its visibility.
        if (activity.collageBar != null && activity.collageBar.getVisibility() == View.VISIBLE) {
            if (activity.isProModeOn() || activity.isFoodOn()
                    || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBar.setVisibility(View.VISIBLE);
            }
            activity.collageBar.setVisibility(View.GONE);
        } else {
            // isBeautyEnabled() and isRecording are checked separately; each closes its own
            // panel.
            if (activity.isBeautyEnabled()) {
                activity.hideMoreMenu();
            }
            if (activity.isRecording) {
                activity.hideOptionsPanel();
            }
            if (activity.isProModeOn() || activity.isFoodOn()
                    || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBar.setVisibility(View.GONE);
            }
            if (activity.collageBar != null) {
                activity.collageBar.setVisibility(View.VISIBLE);
            }
            // The video size icons are refreshed each time the collage bar is opened, not when it
            // is closed.
            CameraPreviewActivity.updateVideoSizeIcons(activity);
        }
    }
}
