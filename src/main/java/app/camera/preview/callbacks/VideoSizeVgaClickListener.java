/*
 * Selects VGA as the video size. It closes the collage bar, restoring the bottom bar in pro, food
 * or night mode. It sets the main size icon to VGA, resets the other size items to white and
 * highlights VGA in the accent color. It then saves the choice for whichever camera glRender uses
 * and sets the capture ratio to 4x3.
 */
package app.camera.preview.callbacks;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import shared.StringUtils;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for selecting VGA video size.
 * Configures UI icons and saves the video size preference.
 */
public class VideoSizeVgaClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public VideoSizeVgaClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isProModeOn() || activity.isFoodOn()
                || activity.settingValues.get(12).equals("night_on")) {
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        activity.collageBar.setVisibility(View.GONE);
        activity.effectButton2.setImageResource(R.drawable.ic_video_vga);
        // Every other size item (UHD, FHD, 1:1, HD) goes back to its unselected drawable and a
        // white tint, so only VGA looks selected.
        activity.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.videoSizeUhdIcon.setColorFilter(Color.WHITE);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.fhdIcon.setColorFilter(Color.WHITE);
        activity.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
        activity.previewImage.setColorFilter(Color.WHITE);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdIcon.setColorFilter(Color.WHITE);
        activity.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga_sel);
        StringUtils.tintIcon(activity, R.color.s2_accent_color, activity.videoSizeVgaIcon);
        // The text labels follow the same pattern: four turn white and flashNameLabel gets the
        // accent tint.
        activity.timerLabel.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.WHITE);
        activity.countdownText.setTextColor(Color.WHITE);
        activity.modeNameLabel.setTextColor(Color.WHITE);
        StringUtils.tintLabel(activity, R.color.s2_accent_color, activity.flashNameLabel);
        // The size is saved per camera, as front_camera_video_size or rear_camera_video_size,
        // together with a change_*_video_size flag. The flag is written through the application
        // context, but both contexts resolve to the same default preferences file.
        if (activity.glRender.useFrontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_vga").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_vga").apply();
        }
        // VGA is paired with the 4x3 ratio, and this runs after the preference writes.
        activity.setCaptureRatio("4x3", 0);
    }
}
