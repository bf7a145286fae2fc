/*
 * Reacts to page selection in a ViewPager by writing four mode flags onto the shared preview
 * activity and then asking it to refresh its beauty tabs. Each handled page (0 to 3) sets exactly
 * one flag to true and clears the other three, in the order isCapturing, isOrientationLocked,
 * isRecordingVideo, bigEyesSelected.
 */
package app.camera.preview.callbacks;

import androidx.viewpager.widget.ViewPager;

import com.camera.function.main.ui.CameraPreviewActivity;

public class CameraPageChangeListener implements ViewPager.OnPageChangeListener{
    public final CameraPreviewActivity activity;

    public CameraPageChangeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll progress and scroll state are ignored; only a settled selection changes the activity.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 3 match no case, so the flags and tabs are left as they were.
        switch (position) {
            case 0:
                activity.isCapturing = true;
                activity.isOrientationLocked = false;
                activity.isRecordingVideo = false;
                activity.bigEyesSelected = false;
                activity.refreshBeautyTabs();
                break;

            case 1:
                activity.isCapturing = false;
                activity.isOrientationLocked = true;
                activity.isRecordingVideo = false;
                activity.bigEyesSelected = false;
                activity.refreshBeautyTabs();
                break;

            case 2:
                activity.isCapturing = false;
                activity.isOrientationLocked = false;
                activity.isRecordingVideo = true;
                activity.bigEyesSelected = false;
                activity.refreshBeautyTabs();
                break;

            case 3:
                activity.isCapturing = false;
                activity.isOrientationLocked = false;
                activity.isRecordingVideo = false;
                activity.bigEyesSelected = true;
                activity.refreshBeautyTabs();
        }
    }
}
