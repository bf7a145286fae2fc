/*
 * Makes full HD the video size when its menu item is tapped. It shows the bottom bar again in pro,
 * food or night mode, hides the collage bar, highlights the FHD icon and the fhdText label in the
 * accent colour while setting the other size icons and labels back to white, stores the size for
 * whichever camera is active, and switches the capture ratio to full screen.
 */
package app.camera.preview.callbacks;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import shared.StringUtils;

public class FhdVideoClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public FhdVideoClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // settingValues slot 12 holds "night_on" while night mode is on; outside these three modes
        // the bottom bar's visibility is not changed.
        if (activity.isProModeOn() || activity.isFoodOn() || activity.settingValues.get(12).equals("night_on")){
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        activity.collageBar.setVisibility(View.GONE);
        // effectButton2 always shows the icon of the size that was just chosen.
        activity.effectButton2.setImageResource(R.drawable.ic_video_fhd);
        activity.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.videoSizeUhdIcon.setColorFilter(Color.WHITE);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
        StringUtils.tintImage(activity, R.color.s2_accent_color, activity.fhdIcon);
        activity.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
        activity.previewImage.setColorFilter(Color.WHITE);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdIcon.setColorFilter(Color.WHITE);
        activity.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.videoSizeVgaIcon.setColorFilter(Color.WHITE);

        // Every size label is set to white except fhdText, which takes the accent colour, so
        // exactly one label looks selected.
        activity.timerLabel.setTextColor(Color.WHITE);
        StringUtils.tintText(activity, R.color.s2_accent_color, activity.fhdText);
        activity.countdownText.setTextColor(Color.WHITE);
        activity.modeNameLabel.setTextColor(Color.WHITE);
        activity.flashNameLabel.setTextColor(Color.WHITE);

        // Two values are written for the active camera: a change flag through the application
        // context and the chosen size key through the activity.
        if (activity.glRender.useFrontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_fhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_fhd").apply();
        }
        // The "fs" full-screen ratio with argument 0 is applied after the size has been stored.
        activity.setCaptureRatio("fs", 0);
    }
}
