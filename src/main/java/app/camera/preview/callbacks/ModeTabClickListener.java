/*
 * Click handler that selects the beauty tab tied to isRecordingVideo: it clears the capture and
 * orientation-lock flags and bigEyesSelected, refreshes the tabs and shows pager page 2.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ModeTabClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ModeTabClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored when isRecordingVideo is already true; this handler and ExtraTabClickListener
        // each clear the flag the other sets.
        if (!activity.isRecordingVideo) {
            activity.isCapturing = false;
            activity.isOrientationLocked = false;
            activity.isRecordingVideo = true;
            activity.bigEyesSelected = false;
            activity.refreshBeautyTabs();
            activity.beautyPager.setCurrentItem(2);
        }
    }
}
