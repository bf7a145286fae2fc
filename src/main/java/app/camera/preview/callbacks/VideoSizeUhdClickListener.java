/*
 * Click handler that selects UHD as the rear video size. It highlights the UHD icon and the timer
 * label in the accent colour, resets the other size icons and labels to white, saves the choice in
 * the default preferences and sets the capture ratio to fs with 0.
 */
package app.camera.preview.callbacks;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import shared.StringUtils;

public class VideoSizeUhdClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public VideoSizeUhdClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shows the bottom bar again when pro mode or food mode is on, or when settingValues entry
        // 12 equals night_on; the bar is never hidden here. That list must have at least 13
        // entries.
        if ((activity.isProModeOn()) || (activity.isFoodOn()) || (activity.settingValues.get(12).equals("night_on"))) {
            activity.bottomBar.setVisibility(View.VISIBLE);
        }
        activity.collageBar.setVisibility(View.GONE);
        activity.effectButton2.setImageResource(R.drawable.ic_video_uhd);
        activity.videoSizeUhdIcon.setImageResource(R.drawable.ic_video_item_uhd_sel);
        StringUtils.applyColorFilter(activity, R.color.s2_accent_color, activity.videoSizeUhdIcon);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white, and it marks an unselected
        // size.
        activity.fhdIcon.setColorFilter(-1);
        activity.previewImage.setImageResource(R.drawable.ic_video_item_1_1);
        activity.previewImage.setColorFilter(-1);
        activity.hdIcon.setImageResource(R.drawable.ic_video_item_hd);
        activity.hdIcon.setColorFilter(-1);
        activity.videoSizeVgaIcon.setImageResource(R.drawable.ic_video_item_vga);
        activity.videoSizeVgaIcon.setColorFilter(-1);
        StringUtils.applyTextColor(activity, R.color.s2_accent_color, activity.timerLabel);
        activity.fhdText.setTextColor(-1);
        activity.countdownText.setTextColor(-1);
        activity.modeNameLabel.setTextColor(-1);
        activity.flashNameLabel.setTextColor(-1);
        // The change flag is written through the application context and the size through the
        // activity, but both calls resolve to the same default preference file.
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit().putBoolean("change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_uhd").apply();
        activity.setCaptureRatio("fs", 0);
    }
}
