/*
 * Click handler that always calls prepareCameraSwitch. Then, unless GuardUtils flags a repeat
 * click on the camera switch button id, it calls switchCamera with 0, but only while isFirstLaunch
 * is true, and swallows any exception it throws.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.ui.common.GuardUtils;

import java.util.Objects;

public class RecordToggleClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public RecordToggleClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Objects.requireNonNull(activity);
        activity.prepareCameraSwitch();
        if (!GuardUtils.isRepeatClick(R.id.ib_switch_camera)) {
            try {
                if (CameraPreviewActivity.isFirstLaunch) {
                    CameraPreviewActivity.switchCamera(activity, 0);
                }
            } catch (Exception e) {
            }
        }
    }
}
