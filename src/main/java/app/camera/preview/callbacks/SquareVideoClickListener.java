/*
 * Makes square 1:1 the video size when its menu item is tapped. It shows the bottom bar again in
 * pro, food or night mode, hides the collage bar, highlights the 1:1 icon and the modeNameLabel
 * text in the accent colour while setting the other size icons and labels back to white, stores
 * the size for the active camera, and switches the capture ratio to "1x1".
 */
package app.camera.preview.callbacks;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import shared.StringUtils;

public class SquareVideoClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public SquareVideoClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // settingValues slot 12 holds "night_on" in night mode; in other modes the bottom bar's
        // visibility is not touched.
        if (activity.isProModeOn() || activity.isFoodOn() || activity.settingValues.get(12).equals("night_on")){
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        activity.collageBar.setVisibility(View.GONE);
        activity.effectButton2.setImageResource(R.drawable.ic_video_1_1);
        activity.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd);
        activity.videoSizeUhdIcon.setColorFilter(Color.WHITE);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.fhdIcon.setColorFilter(Color.WHITE);
        // previewImage is the 1:1 size icon here; it gets the selected drawable and the accent
        // tint.
        activity.previewImage.setImageResource(R.drawable.ic_video_item_1_1_sel);
        StringUtils.tintImage(activity, R.color.s2_accent_color, activity.previewImage);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdIcon.setColorFilter(Color.WHITE);
        activity.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.videoSizeVgaIcon.setColorFilter(Color.WHITE);

        activity.timerLabel.setTextColor(Color.WHITE);
        activity.fhdText.setTextColor(Color.WHITE);
        activity.countdownText.setTextColor(Color.WHITE);
        // In this listener modeNameLabel is the label that takes the accent colour, and the other
        // size labels are set to white.
        StringUtils.tintText(activity, R.color.s2_accent_color, activity.modeNameLabel);
        activity.flashNameLabel.setTextColor(Color.WHITE);

        // Writes a change flag through the application context and "video_size_1_1" through the
        // activity, for the camera that useFrontCamera selects.
        if (activity.glRender.useFrontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                    .putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("front_camera_video_size", "video_size_1_1").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit()
                    .putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("rear_camera_video_size", "video_size_1_1").apply();
        }
        // Unlike the HD and full HD items, the square size switches the capture ratio to "1x1"
        // rather than "fs".
        activity.setCaptureRatio("1x1", 0);
    }
}
