/*
 * Closes the preview rectangle. It restarts the camera when a controller exists. Then, unless
 * GuardUtils.verifyKey returns true for the app directory, it hides previewRect, drops pending
 * handler messages with what 273, and resets lastActivityTime to now.
 */
package app.camera.preview.callbacks;

import android.view.View;

import app.ui.common.GuardUtils;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Preview close button click.
 */
public class PreviewCloseClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public PreviewCloseClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cameraManager2 != null && activity.cameraManager2.cameraController != null) {
            // This runs before the check below, so the camera restarts even when the rest of the
            // click is skipped.
            activity.cameraManager2.cameraController.restartCamera();
        }

        if (GuardUtils.verifyKey(activity.appDirectory)) {
            return;
        }

        activity.previewRect.setVisibility(View.GONE);
        activity.handler.removeMessages(273);
        activity.lastActivityTime = System.currentTimeMillis();
    }
}
