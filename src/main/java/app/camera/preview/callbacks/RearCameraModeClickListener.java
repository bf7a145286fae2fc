package app.camera.preview.callbacks;

import android.view.View;

import app.camera.preview.CameraController;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Click listener for the rear camera zoom toggle (1x / 2x / 3x cycle).
 * Cycles through 1x → zoom 0, 2x → zoom 15, 3x → zoom 30.
 */
public class RearCameraModeClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public RearCameraModeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * isLayoutReady2, isProModeActive and showEffectButton mark 1x, 2x and 3x, with zoom steps 0, 15 and 30. Each
     * branch sets all three so one stays true; if all are false a click changes nothing.
     */
    @Override
    public void onClick(View v) {
        if (!CameraPreviewActivity.isFirstLaunch) {
            return;
        }
        if (activity.isLayoutReady2) {
            // Currently 1x → switch to 2x
            activity.isLayoutReady2 = false;
            activity.isProModeActive = true;
            activity.showEffectButton = false;
            activity.bigEyesNoneIcon.setImageResource(R.drawable.ic_rear_camera_faous_2x);
            // cameraManager2 must be non-null; with no controller only the icon changes and the
            // zoom stays.
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(15);
            }
        } else if (activity.isProModeActive) {
            // Currently 2x → switch to 3x
            activity.isLayoutReady2 = false;
            activity.isProModeActive = false;
            activity.showEffectButton = true;
            activity.bigEyesNoneIcon.setImageResource(R.drawable.ic_rear_camera_faous_3x);
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(30);
            }
        } else if (activity.showEffectButton) {
            // Currently 3x → switch back to 1x
            activity.isLayoutReady2 = true;
            activity.isProModeActive = false;
            activity.showEffectButton = false;
            activity.bigEyesNoneIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(0);
            }
        }
    }
}
