package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Touch listener that schedules a PreviewHideTask on the activity.
 */
public class PreviewHideTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public PreviewHideTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new PreviewHideTask(null));
        return false;
    }
}
