/*
 * On click, leaves the current special mode. Recording is stopped first, then at most one of pro,
 * night-scene or food mode is switched off. The order of checks depends on isMeteringLocked, which
 * the locked branch clears afterwards.
 */
package app.camera.preview.callbacks;

import android.view.View;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

public class ModeToggleClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ModeToggleClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopRecordingVideo();
        // With isMeteringLocked set, night scene is checked before food. If food is still on after
        // night is toggled, the tv_pro_mode label names food mode and the bottom bar is shown;
        // otherwise the bar is hidden.
        if (activity.isMeteringLocked) {
            if (activity.isProModeOn()) {
                activity.resetToDefaultMode();
            } else if (activity.settingValues.get(12).equals("night_on")) {
                activity.toggleNightScene();
                if (activity.isFoodOn()) {
                    TextView textView = activity.findViewById(R.id.tv_pro_mode);
                    textView.setText(activity.getResources().getString(R.string.food_mode));

                    activity.bottomBar.setVisibility(View.VISIBLE);
                } else
                    activity.bottomBar.setVisibility(View.GONE);
            } else if (activity.isFoodOn()) {
                activity.turnOffFoodMode();
            }

            // Cleared only in the locked branch, after whichever mode was switched off.
            activity.isMeteringLocked = false;
        } else {
            // Without the lock, food is checked before night. Turning food off leaves the bar
            // visible with the night-scene label when entry 12 is still "night_on".
            if (activity.isProModeOn()) {
                activity.resetToDefaultMode();
            } else if (activity.isFoodOn()) {
                activity.turnOffFoodMode();
                if (activity.settingValues.get(12).equals("night_on")) {
                    TextView textView = activity.findViewById(R.id.tv_pro_mode);
                    textView.setText(activity.getResources().getString(R.string.more_night_scene));
                    activity.bottomBar.setVisibility(View.VISIBLE);
                } else
                    activity.bottomBar.setVisibility(View.GONE);
            } else if (activity.settingValues.get(12).equals("night_on")) {
                activity.toggleNightScene();
            }

        }
    }
}
