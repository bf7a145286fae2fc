/*
 * Restarts the activity's overlay auto-hide timer on every touch of the white-balance list. Each
 * touch hands the activity a new WhiteBalanceResetTask to schedule.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Touch listener that restarts the overlay auto-hide timer on every touch.
 */
public class WhiteBalanceListTouchListener implements View.OnTouchListener {

    public final CameraPreviewActivity activity;

    public WhiteBalanceListTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A fresh task is built on each touch because WhiteBalanceResetTask is an inner class of
        // the activity and needs its instance.
        activity.scheduleOverlayHide(activity.new WhiteBalanceResetTask());
        // Returning false leaves the event unconsumed, so the preview's other touch handling still
        // runs.
        return false;
    }
}
