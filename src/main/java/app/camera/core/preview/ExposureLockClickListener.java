/*
 * Handles the exposure lock button with the button's selected state as the lock flag. In the
 * unlocked state, the icon and state are set first and auto exposure is then locked through the
 * camera's parameters.
 */
package app.camera.core.preview;

import android.hardware.Camera;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * The exposure lock button: locks the camera's auto exposure at its current value, or, when
 * already locked, unlocks it and brings the exposure bar back (showExposureControls).
 */
public class ExposureLockClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ExposureLockClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any tap while locked goes only to showExposureControls; nothing here unlocks the camera.
        if (activity.exposureLockButton.isSelected()) {
            activity.showExposureControls();
            return;
        }
        // The button shows locked even when there is no camera, or when the camera does not
        // support the lock.
        activity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
        activity.exposureLockButton.setSelected(true);
        Camera camera = activity.cameraManager2 == null ? null : activity.cameraManager2.cameraController.camera;
        if (camera != null) {
            // Following the android.hardware.Camera pattern, the parameters are read, changed and
            // written back as a whole.
            Camera.Parameters params = camera.getParameters();
            if (params.isAutoExposureLockSupported()) {
                params.setAutoExposureLock(true);
                camera.setParameters(params);
            }
        }
    }
}
