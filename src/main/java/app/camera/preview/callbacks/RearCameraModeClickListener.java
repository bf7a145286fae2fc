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
     * isVisibleA, isFlashOn and isVisibleC mark 1x, 2x and 3x, with zoom steps 0, 15 and 30. Each
     * branch sets all three so one stays true; if all are false a click changes nothing.
     */
    @Override
    public void onClick(View v) {
        if (!CameraPreviewActivity.isFirstLaunch) {
            return;
        }
        if (activity.isVisibleA) {
            // Currently 1x → switch to 2x
            activity.isVisibleA = false;
            activity.isFlashOn = true;
            activity.isVisibleC = false;
            activity.focusIcon2.setImageResource(R.drawable.ic_rear_camera_faous_2x);
            // cameraManager2 must be non-null; with no controller only the icon changes and the
            // zoom stays.
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(15);
            }
        } else if (activity.isFlashOn) {
            // Currently 2x → switch to 3x
            activity.isVisibleA = false;
            activity.isFlashOn = false;
            activity.isVisibleC = true;
            activity.focusIcon2.setImageResource(R.drawable.ic_rear_camera_faous_3x);
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(30);
            }
        } else if (activity.isVisibleC) {
            // Currently 3x → switch back to 1x
            activity.isVisibleA = true;
            activity.isFlashOn = false;
            activity.isVisibleC = false;
            activity.focusIcon2.setImageResource(R.drawable.ic_rear_camera_faous_1x);
            CameraController camera = activity.cameraManager2.cameraController;
            if (camera != null) {
                camera.setZoom(0);
            }
        }
    }
}
