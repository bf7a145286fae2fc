/*
 * Switches the preview screen into pro mode. It shows the pro panel, records "pro_on" in
 * settingValues slot 2, hides the beauty, filter and sticker controls, and disables the flash
 * button for the front camera. It then fills the scene, white balance, colour, ISO and focus
 * labels from stored preferences. Each option list is filled from what cameraManager2 reports as
 * supported, but only while that list is empty, so a repeated run adds no duplicates. When the
 * camera reports no list for ISO, scene, white balance or colour, that row is hidden.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.camera.preview2.CameraManager;
import app.ui.common.TextFormatter;

import java.util.List;

public class ProModeSetupRunnable implements Runnable {

    public final CameraPreviewActivity activity;

    public ProModeSetupRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        ((RelativeLayout) activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
        // Notifying the adapter makes the settings list show the new "pro_on" value.
        activity.settingValues.set(2, "pro_on");
        activity.moreAdapter.notifyDataSetChanged();
        // resetBeauty is called here and again at the end, after the beauty level is set to 0 and
        // stickers are cleared.
        activity.resetBeauty();
        ((TextView) activity.findViewById(R.id.tv_pro_mode)).setText(activity.getResources().getString(R.string.pro_mode));
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.cameraController2.hide();
        activity.beautyLevelButton.setVisibility(View.INVISIBLE);
        activity.beautyButton2.setVisibility(View.INVISIBLE);
        activity.filterButton.setVisibility(View.INVISIBLE);
        activity.stickerButton.setVisibility(View.INVISIBLE);

        if (activity.filterLayout != null) {
            activity.filterLayout.setVisibility(View.INVISIBLE);
        }

        // The front camera has no flash
        if (activity.glRender != null && activity.glRender.useFrontCamera) {
            if (activity.flashButton.isSelected()) {
                // A selected flash is reset before the button is made unclickable, so the flash
                // cannot stay on with no way to switch it off.
                activity.resetFlash();
            }
            activity.flashButton.setClickable(false);
            activity.flashButton.setImageResource(R.drawable.ic_flash_useless);
            activity.flashButton.setColorFilter(-6447715);
        }

        // The second arguments are the values shown when nothing has been saved yet.
        String prefScene = sharedPreferences.getString("preference_scene", "auto");
        String prefWb = sharedPreferences.getString("preference_white_balance", "auto");
        String prefColor = sharedPreferences.getString("preference_color", "none");
        String prefIso = sharedPreferences.getString("preference_iso", "auto");
        // The stored focus value needs at least 11 characters, because the first 11 are cut off
        // for display: the default "focus_mode_auto" is shown as "Auto", and a shorter value would
        // make substring throw.
        String prefFocus = sharedPreferences.getString("preference_focus_mode", "focus_mode_auto");

        activity.sceneLabel.setText(TextFormatter.capitalizeWords(prefScene));
        activity.whiteBalanceLabel.setText(TextFormatter.capitalizeWords(prefWb));
        // "none" is shown as "standard", the same mapping the colour picker callback uses.
        String displayColor = prefColor.equals("none") ? "standard" : prefColor;
        activity.colorLabel.setText(TextFormatter.capitalizeWords(displayColor));
        activity.isoLabel.setText(TextFormatter.capitalizeWords(prefIso));
        // The exposure label always starts at "0" and does not read a saved value.
        activity.exposureLabel.setText("0");
        // Strip the "focus_mode_" prefix
        activity.focusLabel.setText(TextFormatter.capitalizeWords(prefFocus.substring(11, prefFocus.length())));

        // ISO values are copied unfiltered, unlike the lists below, and any exception here hides
        // the ISO row instead of stopping the setup.
        try {
            CameraManager manager2 = activity.cameraManager2;
            if (manager2 != null) {
                List<String> isoModes = manager2.supportedIsoValues;
                if (isoModes != null) {
                    if (activity.isoList.size() == 0) {
                        for (String str : isoModes) {
                            activity.isoList.add(str);
                        }
                        activity.isoAdapter.notifyDataSetChanged();
                    }
                } else {
                    activity.isoLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            activity.isoLayout.setVisibility(View.GONE);
        }

        // A scene is kept only when the adapter's itemMap has an entry for it, so reported scenes
        // that the adapter does not know are dropped.
        List<String> supportedScenes = activity.cameraManager2.supportedScenes;
        if (supportedScenes != null) {
            if (activity.sceneList.size() == 0) {
                for (String str : supportedScenes) {
                    if (activity.sceneAdapter.itemMap.containsKey(str)) {
                        activity.sceneList.add(str);
                    }
                }
                activity.sceneAdapter.notifyDataSetChanged();
            }
        } else {
            activity.sceneLayout.setVisibility(View.GONE);
        }

        // White balance values are filtered through the adapter's itemMap the same way.
        List<String> supportedWb = activity.cameraManager2.supportedWhiteBalances;
        if (supportedWb != null) {
            if (activity.whiteBalanceList.size() == 0) {
                for (String str : supportedWb) {
                    if (activity.whiteBalanceAdapter.itemMap.containsKey(str)) {
                        activity.whiteBalanceList.add(str);
                    }
                }
                activity.whiteBalanceAdapter.notifyDataSetChanged();
            }
        } else {
            activity.whiteBalanceLayout.setVisibility(View.GONE);
        }

        // Colour effects are filtered through the adapter's itemMap the same way.
        List<String> supportedColors = activity.cameraManager2.supportedColorEffects;
        if (supportedColors != null) {
            if (activity.colorList.size() == 0) {
                for (String str : supportedColors) {
                    if (activity.colorAdapter.itemMap.containsKey(str)) {
                        activity.colorList.add(str);
                    }
                }
                activity.colorAdapter.notifyDataSetChanged();
            }
        } else {
            activity.colorLayout.setVisibility(View.GONE);
        }

        // The focus row is hidden for the front camera and shown for the rear one; with no
        // renderer its visibility is not changed.
        if (activity.glRender != null) {
            if (activity.glRender.useFrontCamera) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }
        }

        CameraPreviewActivity.setupZoomSeekBar(activity);

        // Unlike the other lists, a missing focus list does not hide focusLayout.
        List<String> supportedFocus = activity.cameraManager2.supportedFocusModes;
        if (supportedFocus != null) {
            if (activity.focusList.size() == 0) {
                for (String str : supportedFocus) {
                    if (activity.focusAdapter.itemMap.containsKey(str)) {
                        activity.focusList.add(str);
                    }
                }
                activity.focusAdapter.notifyDataSetChanged();
            }
        }

        // The beauty level is set to 0 and focus is marked automatic before stickers and beauty
        // are cleared.
        activity.setBeautyLevel(0);
        activity.isAutoFocus = true;

        // Stickers are reset only when there are stickers to clear.
        if (activity.hasStickers()) {
            activity.stickerView.reset();
        }
        activity.resetBeauty();
    }
}
