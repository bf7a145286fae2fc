/*
 * Every touch on the focus list hands a new FocusPanelResetTask to scheduleOverlayHide, so the
 * focus panel's auto-hide keeps being pushed back while the list is in use.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Each touch reschedules the overlay hide.
 */
public class FocusListTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public FocusListTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new FocusPanelResetTask());
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        return false;
    }


}
