package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Touch listener that schedules a CollageHideTask on the activity.
 */
public class CollageTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public CollageTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new IsoPanelResetTask());
        return false;
    }
}
