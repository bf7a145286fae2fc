/*
 * Handles the close button. It resets the beauty state. If the application flags needsRestart or
 * needsCleanup are set, it clears both, cancels the hide timer, resets the progress bar and stops
 * the camera preview. It then finishes the activity with the activity_out exit animation.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for the close button on the camera preview activity.
 * Resets pending setting changes and finishes the activity.
 */
public class CloseClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public CloseClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored unless the static isFirstLaunch flag is true.
        if (!CameraPreviewActivity.isFirstLaunch) {
            return;
        }
        activity.focusLocked = true;
        activity.resetBeauty();
        if (CameraApplication.needsRestart || CameraApplication.needsCleanup) {
            // Both flags are cleared before the cleanup, so the cleanup runs once for each time
            // they are set.
            CameraApplication.needsRestart = false;
            CameraApplication.needsCleanup = false;
            CameraPreviewActivity.cancelHideTimer(activity);
            activity.resetProgressBar();
            activity.enableMoreButton();
            if (activity.cameraManager2 != null) {
                activity.cameraManager2.stopPreview();
                activity.enableMoreButton();
            }
        }
        activity.finish();
        // This is called right after finish(), so closing uses no enter animation (0) and
        // activity_out as the exit.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
