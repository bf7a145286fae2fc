/*
 * Ends a shutter long-press recording when the finger lifts, provided one is still under way.
 */
package app.camera.preview.core.callbacks;

import android.view.MotionEvent;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

/** A long press on the shutter records a short video; letting go ends it. */
public class LongPressListener implements TakePhotoButton.LongClickListener {
    public final CameraPreviewActivity activity;

    public LongPressListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /** The finger left the shutter: a long-press recording in progress stops as at its time limit. */
    public void stopLongPress(MotionEvent event) {
        // The shared flag is cleared before anything else, so a second lift event, or the time
        // limit firing, finds nothing left to stop.
        if (CameraApplication.isLongPressRecording) {
            CameraApplication.isLongPressRecording = false;
            CameraPreviewActivity.cancelHideTimer(activity);
            activity.resetProgressBar();
            // When the preview controller is null, only the timer and the progress bar are reset;
            // the more button stays as it was.
            if (activity.cameraManager2 != null) {
                activity.cameraManager2.stopRecording();
                activity.enableMoreButton();
            }
        }
    }
}
