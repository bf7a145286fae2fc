package app.camera.preview.callbacks;

import android.view.View;

import app.camera.preview.CameraController;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for the front camera zoom toggle.
 * Toggles between 1x (zoom 0) and 2x (zoom 15) zoom levels for the front camera.
 */
public class FrontCameraModeClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FrontCameraModeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * isOrientationLocked marks 1x and isCapturing marks 2x, with zoom steps 0 and 15. If
     * both are false a click changes nothing. Does nothing unless isFirstLaunch is true.
     */
    @Override
    public void onClick(View v) {
        if (!CameraPreviewActivity.isFirstLaunch) {
            return;
        }
        if (activity.isOrientationLocked) {
            // Currently 1x → switch to 2x
            activity.isOrientationLocked = false;
            activity.isCapturing = true;
            activity.frontZoomIcon.setImageResource(R.drawable.ic_front_camera_faous_2x);
            // cameraManager2 must be non-null; without a controller only the icon changes.
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(15);
            }
        } else if (activity.isCapturing) {
            // Currently 2x → switch back to 1x
            activity.isOrientationLocked = true;
            activity.isCapturing = false;
            activity.frontZoomIcon.setImageResource(R.drawable.ic_front_camera_faous_1x);
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(0);
            }
        }
    }
}
