/*
 * Click handler that selects the big-eyes beauty tab: it clears the capture, orientation-lock and
 * recording flags, sets bigEyesSelected, refreshes the tabs and shows pager page 3.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ExtraTabClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ExtraTabClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click while bigEyesSelected is already true changes nothing.
        if (!activity.bigEyesSelected) {
            activity.isCapturing = false;
            activity.isOrientationLocked = false;
            activity.isRecordingVideo = false;
            activity.bigEyesSelected = true;
            activity.refreshBeautyTabs();
            activity.beautyPager.setCurrentItem(3);
        }
    }
}
