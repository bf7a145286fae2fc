/*
 * Cycles the front camera's flash state, held in activity.frontFlashMode, through front_flash_off,
 * front_flash_on and front_led_on. Each step updates the button icon and tint, the
 * application-wide frontFlashOn flag and the preference_front_flash preference. Entering LED mode
 * also shows the second exposure seek bar with its side icons. A click is ignored unless
 * isFirstLaunch is true, when GuardUtils.verifyKey returns true, or in pro mode.
 */
package app.camera.preview.callbacks;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.camera.preview.CameraController;
import app.common.util.toast.ToastUtils;
import app.ui.common.GuardUtils;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for the front camera flash / screen-light button.
 * Cycles through front flash off → front flash on → LED on → off.
 */
public class FrontFlashClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FrontFlashClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CameraPreviewActivity.isFirstLaunch) {
            return;
        }
        // Panels are hidden before the early returns below, so even a blocked click closes them.
        activity.hideAllPanels();
        if (GuardUtils.verifyKey(CameraApplication.appKey)) {
            return;
        }
        if (activity.isProModeOn()) {
            return;
        }
        if (activity.isRecording) {
            activity.hideOptionsPanel();
        }
        // A mode string matching none of the three values leaves everything unchanged.
        if (activity.frontFlashMode.equals("front_flash_off")) {
            CameraApplication.frontFlashOn = true;
            activity.frontFlashMode = "front_flash_on";
            activity.flashButton.setImageResource(R.drawable.ic_flash_on);
            activity.flashButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("preference_front_flash", "front_flash_on").apply();
        } else if (activity.frontFlashMode.equals("front_flash_on")) {
            CameraApplication.frontFlashOn = false;
            CameraController.CameraCapabilities caps = activity.cameraManager2.cameraController.getCapabilities();
            if (caps != null) {
                // Progress counts from the minimum compensation. For example, with min -12 and max
                // 12, this gives 12 + ceil(12 / 2.0) = 12 + 6 = 18.
                activity.exposureSeekBar2.setProgress(-caps.minExposureCompensation
                        + (int) Math.ceil(caps.maxExposureCompensation / 2.0));
                // The stored front exposure is reset to 0 only when capabilities are available.
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit().putInt("front_camera_exposure", 0).apply();
            } else {
                // Without capabilities an error toast is shown, but the switch to LED mode still
                // goes ahead below.
                try {
                    ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Ignore toast errors
                }
            }
            activity.flashButton.setSelected(true);
            activity.flashButton.setImageResource(R.drawable.ic_led_on);
            activity.flashButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
            activity.exposureSeekBar2.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the lock button's space in the layout while the seek bar and its
            // icons are shown.
            activity.exposureLockButton.setVisibility(View.INVISIBLE);
            activity.exposureIconLeft.setVisibility(View.VISIBLE);
            activity.exposureIconRight.setVisibility(View.VISIBLE);
            activity.frontFlashMode = "front_led_on";
            activity.flashButton.setImageResource(R.drawable.ic_led_on);
            activity.flashButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("preference_front_flash", "front_led_on").apply();
        } else if (activity.frontFlashMode.equals("front_led_on")) {
            CameraApplication.frontFlashOn = false;
            // resetFlash runs before the mode string and preference go back to front_flash_off.
            activity.resetFlash();
            activity.frontFlashMode = "front_flash_off";
            activity.flashButton.setImageResource(R.drawable.ic_flash_off);
            activity.flashButton.setColorFilter(Color.WHITE);
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit().putString("preference_front_flash", "front_flash_off").apply();
        }
    }
}
