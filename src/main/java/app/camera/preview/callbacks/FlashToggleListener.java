/*
 * Changes the flash when the flash button is tapped, updating the camera controller, the
 * activity's flashMode field, the button icon and tint, and a stored preference. Video mode and
 * food mode only toggle between off and torch. Other modes step through off, auto, on and torch in
 * that order, and skip the change when the camera does not support the next mode. Food mode saves
 * the torch state under its own key, the cycling branch saves preference_flash, and video mode
 * saves nothing.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.camera.preview.CameraController;
import app.ui.common.SaveFiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FlashToggleListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public FlashToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The handler does nothing unless isFirstLaunch is true.
        if (!CameraPreviewActivity.isFirstLaunch) {
            return;
        }
        Objects.requireNonNull(activity);
        // Panels are closed before the check below, so they close even when the flash is left as
        // it is.
        activity.hideAllPanels();
        // When the integrity check SaveFiles.verify returns true for the app directory key, the flash
        // is left unchanged.
        if (SaveFiles.verify(activity.appDirectory)) {
            return;
        }
        // Each branch below calls setFlashMode on this controller.
        CameraController camera = activity.cameraManager2.cameraController;
        if (CameraPreviewActivity.isVideoMode) {
            // Any value other than "flash_off" counts as on here, so a "flash_auto" mode carried
            // over from photo mode turns the flash off on the first tap.
            if (activity.flashMode.equals("flash_off")) {
                activity.flashMode = "flash_torch";
                camera.setFlashMode("flash_torch");
                activity.flashButton2.setImageResource(R.drawable.ic_flash_on);
                activity.flashButton2.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
            } else {
                activity.flashMode = "flash_off";
                camera.setFlashMode("flash_off");
                activity.flashButton2.setImageResource(R.drawable.ic_flash_off);
                activity.flashButton2.setColorFilter(Color.WHITE);
            }
        } else if (activity.foodModeOn) {
            // In food mode the torch state is saved as a boolean under
            // preference_open_torch_in_food and applied once, after either branch.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            if (activity.flashMode.equals("flash_off")) {
                activity.flashMode = "flash_torch";
                camera.setFlashMode("flash_torch");
                activity.flashButton2.setImageResource(R.drawable.ic_food_flash_torch);
                activity.flashButton2.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
                edit.putBoolean("preference_open_torch_in_food", true);
            } else {
                activity.flashMode = "flash_off";
                camera.setFlashMode("flash_off");
                activity.flashButton2.setImageResource(R.drawable.ic_food_flash_off);
                activity.flashButton2.setColorFilter(Color.WHITE);
                edit.putBoolean("preference_open_torch_in_food", false);
            }
            edit.apply();
        } else {
            // Cycle to the next flash mode, wrapping around at the end
            ArrayList<String> flashOptions = new ArrayList<>();
            flashOptions.add("flash_off");
            flashOptions.add("flash_auto");
            flashOptions.add("flash_on");
            flashOptions.add("flash_torch");
            // The next mode is the one after the current index, wrapping at the end: "flash_on" is
            // index 2, which gives "flash_torch"; "flash_torch" is index 3, the last one, which
            // gives index 0, "flash_off". An unknown mode gives -1, and -1 + 1 = 0 also selects
            // "flash_off".
            int currentIndex = flashOptions.indexOf(activity.flashMode);
            String nextFlash = flashOptions.get(currentIndex != flashOptions.size() - 1 ? currentIndex + 1 : 0);
            // When the next mode is unsupported, nothing changes on this tap, and the unchanged
            // mode is still saved below.
            if (activity.cameraManager2.isFlashModeSupported(nextFlash)) {
                camera.setFlashMode(nextFlash);
                Map<String, Integer> flashIcons = activity.getFlashIcons();
                // The icon is looked up by mode name; the cast requires getFlashIcons to return a
                // HashMap.
                activity.flashButton2.setImageResource((Integer) ((HashMap) flashIcons).get(nextFlash));
                // On and torch get the accent tint, and auto and off get white.
                if (!nextFlash.equals("flash_on") && !nextFlash.equals("flash_torch")) {
                    if (nextFlash.equals("flash_auto") || nextFlash.equals("flash_off")) {
                        activity.flashButton2.setColorFilter(Color.WHITE);
                    }
                } else {
                    activity.flashButton2.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
                }
                activity.flashMode = nextFlash;
            }
            // Saved whether or not the mode changed.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_flash", activity.flashMode).apply();
        }
    }
}
