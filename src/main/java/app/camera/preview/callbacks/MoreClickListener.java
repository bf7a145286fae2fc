/*
 * Opens or closes the more-settings panel rl_more, using moreButton's selected state as the open
 * flag. Opening hides the collage background, hides the bottom bar in pro, food or night mode, and
 * hides the options panel while recording. It also highlights the button, and 100 ms later may
 * call rotateControls. Closing goes through hideMoreMenu.
 */
package app.camera.preview.callbacks;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import app.context.AppContextHolder;
import app.ui.common.TextFormatter;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for the More button on the camera preview activity.
 * Manages the visibility of the more panel and its related UI components.
 */
public class MoreClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public MoreClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isScreensave = CameraPreviewActivity.isVideoMode;
        activity.hideAllPanels();
        // Returns when TextFormatter.verifyText on the app key is true, after the panels have
        // already been hidden.
        if (TextFormatter.verifyText(AppContextHolder.getAppKey())) {
            return;
        }
        if (!activity.moreButton.isSelected()) {
            // first_open_more defaults to true, so this block runs until the flag is written false
            // below.
            if (PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("first_open_more", true)) {
                // Slot 1 becomes hdr_off when isFeatureEnabled() is true and hdr_useless
                // otherwise. The adapter is then told to redraw.
                if (activity.isFeatureEnabled()) {
                    activity.settingValues.set(1, "hdr_off");
                } else {
                    activity.settingValues.set(1, "hdr_useless");
                }
                activity.moreAdapter.notifyDataSetChanged();
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit().putBoolean("first_open_more", false).apply();
            }
            activity.hideCollageBackground();
            if (activity.isProModeOn() || activity.isFoodOn()
                    || activity.settingValues.get(12).equals("night_on")) {
                activity.bottomBar.setVisibility(View.GONE);
            }
            if (activity.isRecording) {
                activity.hideOptionsPanel();
            }
            ((FrameLayout) activity.findViewById(R.id.rl_more)).setVisibility(View.VISIBLE);
            activity.moreButton.setSelected(true);
            activity.moreButton.setImageResource(R.drawable.ic_more_slt);
            activity.moreButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
            // This work is deferred by 100 ms, after the panel has been made visible.
            activity.moreButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long elapsed = System.currentTimeMillis() - activity.recordStartTime;
                    // recordStartTime acts as a throttle: rotateControls runs only if at least 50
                    // ms have passed since the last stamp, and only then is the stamp renewed. For
                    // example, with a stamp at 1000, a run at 1030 does nothing, while a run at
                    // 1060 rotates the controls and stamps 1060.
                    if (elapsed >= 50) {
                        // isVisibleF is true only while rotateControls runs, and the call is
                        // skipped if the flag is already true.
                        if (!activity.isVisibleF) {
                            activity.isVisibleF = true;
                            if (activity.cameraController2 != null) {
                                activity.cameraController2.rotateControls();
                            }
                            activity.isVisibleF = false;
                        }
                        activity.recordStartTime = System.currentTimeMillis();
                    }
                }
            }, 100L);
        } else {
            activity.hideMoreMenu();
        }
    }
}
