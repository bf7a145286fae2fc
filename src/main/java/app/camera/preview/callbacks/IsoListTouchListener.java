/*
 * Returns false so the list keeps its own scrolling. Each touch gives scheduleOverlayHide a fresh
 * IsoPanelResetTask, the same kind IsoToggleClickListener schedules when it opens the panel.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Touch listener of the ISO list: every touch restarts the ISO panel's auto-hide timer.
 */
public class IsoListTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public IsoListTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new IsoPanelResetTask());
        return false;
    }
}
