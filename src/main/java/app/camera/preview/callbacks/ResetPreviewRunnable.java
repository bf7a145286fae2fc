/*
 * Runnable that restarts the camera through cameraManager2's controller, and does nothing while
 * cameraManager2 is null.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ResetPreviewRunnable implements Runnable {

    public final CameraPreviewActivity activity;

    public ResetPreviewRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.cameraManager2 != null) {
            activity.cameraManager2.cameraController.restartCamera();
        }
    }
}
