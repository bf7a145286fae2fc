/*
 * Makes HD the video size when its menu item is tapped. It shows the bottom bar again in pro, food
 * or night mode, hides the collage bar, highlights the HD icon and the countdownText label in the
 * accent colour while setting the other size icons and labels back to white, stores the size for
 * the active camera, and switches the capture ratio to full screen.
 */
package app.camera.preview.callbacks;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import shared.StringUtils;

public class HdVideoClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public HdVideoClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // settingValues slot 12 holds "night_on" in night mode; outside these three modes the
        // bottom bar's visibility is left as it is.
        if (activity.isProModeOn() || activity.isFoodOn() || activity.settingValues.get(12).equals("night_on")){
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        activity.collageBar.setVisibility(View.GONE);
        // effectButton2 shows the HD icon as the current video size.
        activity.effectButton2.setImageResource(R.drawable.ic_video_hd);
        activity.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.videoSizeUhdIcon.setColorFilter(Color.WHITE);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.fhdIcon.setColorFilter(Color.WHITE);
        activity.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
        activity.previewImage.setColorFilter(Color.WHITE);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd_sel);
        StringUtils.tintImage(activity, R.color.s2_accent_color, activity.hdIcon);
        activity.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.videoSizeVgaIcon.setColorFilter(Color.WHITE);

        // In this listener countdownText is the label that takes the accent colour, and the others
        // are set to white.
        activity.timerLabel.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.WHITE);
        StringUtils.tintText(activity, R.color.s2_accent_color, activity.countdownText);

        activity.modeNameLabel.setTextColor(Color.WHITE);
        activity.flashNameLabel.setTextColor(Color.WHITE);

        // Writes a change flag through the application context and the "video_size_hd" key through
        // the activity, for the front or the rear camera depending on useFrontCamera.
        if (activity.glRender.useFrontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_hd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_hd").apply();
        }
        // HD keeps the "fs" full-screen ratio, with argument 0, like full HD.
        activity.setCaptureRatio("fs", 0);
    }
}
