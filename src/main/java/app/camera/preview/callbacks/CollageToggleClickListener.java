/*
 * Toggles the collage background view rl_collage_bg. When it is visible, it is hidden and the
 * bottom bar comes back in pro, food or night mode. Otherwise the options panel (while recording)
 * and all panels are closed before applyCollageVisibility(false) runs.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for toggling the collage mode on/off.
 * Hides the collage background if shown, otherwise opens the collage.
 */
public class CollageToggleClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public CollageToggleClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View collageLayout = activity.findViewById(R.id.rl_collage_bg);
        if (collageLayout.getVisibility() == View.VISIBLE) {
            if (activity.isProModeOn() || activity.isFoodOn()
                    || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBar.setVisibility(View.VISIBLE);
            }
            collageLayout.setVisibility(View.GONE);
        } else {
            if (activity.isRecording) {
                activity.hideOptionsPanel();
            }
            // All other panels are hidden before the collage is applied, so none stays open
            // alongside it.
            activity.hideAllPanels();
            activity.applyCollageVisibility(false);
        }
    }
}
