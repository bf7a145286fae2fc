/*
 * Selects beauty pager page 0. It marks the selection with isCapturing true and
 * isOrientationLocked false, clears isRecordingVideo and bigEyesSelected, and refreshes the tab
 * views.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Click listener that selects the first beauty tab.
 */
public class ModeZeroClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ModeZeroClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when isCapturing is already true, so a repeated click on the selected tab
        // causes no refresh.
        if (!activity.isCapturing) {
            activity.isCapturing = true;
            activity.isOrientationLocked = false;
            activity.isRecordingVideo = false;
            activity.bigEyesSelected = false;
            activity.refreshBeautyTabs();
            activity.beautyPager.setCurrentItem(0);
        }
    }
}
