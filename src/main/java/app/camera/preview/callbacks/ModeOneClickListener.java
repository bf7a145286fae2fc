/*
 * Selects beauty pager page 1. It marks the selection with isOrientationLocked true and
 * isCapturing false, clears isRecordingVideo and bigEyesSelected, and refreshes the tab views.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Click listener that selects the second beauty tab.
 */
public class ModeOneClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ModeOneClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when isOrientationLocked is already true, so a repeated click on the
        // selected tab causes no refresh.
        if (!activity.isOrientationLocked) {
            activity.isCapturing = false;
            activity.isOrientationLocked = true;
            activity.isRecordingVideo = false;
            activity.bigEyesSelected = false;
            activity.refreshBeautyTabs();
            activity.beautyPager.setCurrentItem(1);
        }
    }
}
