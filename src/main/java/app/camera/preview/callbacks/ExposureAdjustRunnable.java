/*
 * Applies an exposure compensation step from the seek bar to the open camera, then switches the
 * flash button and exposure controls into their active look. Progress 0 is mapped to step 6, so
 * the camera gets minExposureCompensation + 6 and the bar is set to 6; other values pass through
 * unchanged. The camera is changed under a lock on the controller and only while cameraOpen is
 * true.
 */
package app.camera.preview.callbacks;

import android.view.View;
import android.widget.Toast;

import app.camera.preview.CameraController;
import app.camera.preview2.CameraManager;
import app.common.util.toast.ToastUtils;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

public class ExposureAdjustRunnable implements Runnable {

    public final CameraPreviewActivity activity;
    /**
     * An offset above minExposureCompensation, not an absolute value: with a minimum of -12, step
     * 9 sets -3.
     */
    public final int exposureStep;

    public ExposureAdjustRunnable(CameraPreviewActivity activity,int progress) {
        this.activity = activity;
        this.exposureStep = progress;
    }

    @Override
    public void run() {
        CameraManager result = activity.cameraManager2;
        if (result == null) return;

        CameraController camera = result.cameraController;
        if (camera == null) return;

        CameraController.CameraCapabilities caps = camera.getCapabilities();
        if (caps != null) {
            // Zero is replaced by 6: with a minimum of -12 the camera gets -6 and the bar shows 6.
            if (exposureStep == 0) {
                // Synchronizing on the controller keeps the cameraOpen check and the setting
                // together with respect to other code that locks the same object.
                synchronized (camera) {
                    if (camera.cameraOpen) {
                        try {
                            camera.setExposureCompensation(caps.minExposureCompensation + 6);
                        } catch (RuntimeException e) {
                            // A RuntimeException from the camera only shows a toast, a failure
                            // while showing the toast is ignored too, and the seek bar is still
                            // updated.
                            try {
                                ToastUtils.makeText(activity,
                                        activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation),
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                                // Ignored
                            }
                        }
                    }
                }

                activity.exposureSeekBar2.setProgress(6);
            } else {
                synchronized (camera) {
                    if (camera.cameraOpen) {
                        try {
                            camera.setExposureCompensation(caps.minExposureCompensation + exposureStep);
                        } catch (RuntimeException e) {
                            try {
                                ToastUtils.makeText(activity,
                                        activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation),
                                        Toast.LENGTH_SHORT).show();
                            } catch (Exception ignored) {
                                // Ignored
                            }
                        }
                    }
                }

                activity.exposureSeekBar2.setProgress(exposureStep);
            }
        }

        // The flash button and exposure views change even when caps is null, but not when the
        // manager or controller was missing, since those cases return early.
        activity.flashButton.setSelected(true);
        activity.flashButton.setImageResource(R.drawable.ic_led_on);
        activity.flashButton.setColorFilter(activity.getResources().getColor(R.color.s2_accent_color));
        activity.exposureSeekBar2.setVisibility(View.VISIBLE);
        activity.exposureButton.setVisibility(View.INVISIBLE);
        activity.exposureIconLeft.setVisibility(View.VISIBLE);
        activity.exposureIconRight.setVisibility(View.VISIBLE);

    }
}
