/*
 * A variant of the exposure step that applies only when activity.isExposureChanged is set.
 * Progress 0 becomes step 4 instead of 6, and the camera gets minExposureCompensation plus the
 * step under a lock on the controller. Only the seek bar is updated, with no flash or visibility
 * changes. A missing manager, controller or capabilities, or an unset flag, makes it return
 * without doing anything.
 */
package app.camera.preview.callbacks;

import android.widget.Toast;

import app.camera.preview.CameraController;
import app.camera.preview2.CameraManager;
import app.common.util.toast.ToastUtils;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

public class ExposureAdjustWhenEnabledRunnable implements Runnable
{
    public final CameraPreviewActivity activity;
    public final int exposureStep;


    public ExposureAdjustWhenEnabledRunnable(CameraPreviewActivity activity,int progress)
    {
        this.activity = activity;
        this.exposureStep = progress;

    }

    @Override
    public void run()
    {
        CameraManager result = activity.cameraManager2;
        if (result == null) return;

        CameraController camera = result.cameraController;
        if (camera == null) return;

        CameraController.CameraCapabilities caps = camera.getCapabilities();
        if (caps == null) return;

        // Nothing is touched while isExposureChanged is false, not even the seek bar.
        if(!activity.isExposureChanged )
            return;

        // Zero maps to 4: a minimum of -8 gives -4 and the bar shows 4.
        if(exposureStep == 0) {

            synchronized( camera ) {
                if( camera.cameraOpen ) {
                    try {
                        camera.setExposureCompensation(caps.minExposureCompensation + 4);

                    } catch (RuntimeException e) {

                        // Failures are reported by toast only, and a failed toast is swallowed, so
                        // the seek bar below is still set.
                        try {
                            ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception exception) {
                        }

                    }

                }}

            activity.exposureSeekBar2.setProgress(4);
        } else {
            synchronized( camera ) {
                if( camera.cameraOpen ) {
                    try {
                        camera.setExposureCompensation(caps.minExposureCompensation + exposureStep);


                    } catch (RuntimeException e) {
                        try {
                            ToastUtils.makeText(activity,activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation), Toast.LENGTH_SHORT).show();
                        }
                        catch(Exception exception) {
                        }

                    }


                }
            }

            activity.exposureSeekBar2.setProgress(exposureStep);


        }
    }
}
