/*
 * On every touch, hands a new ScenePanelResetTask to scheduleOverlayHide. It returns false, so the
 * touch is not consumed and the view still handles it.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * Touch listener that schedules the scene panel's auto-hide on the activity.
 */
public class PreviewHideTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public PreviewHideTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new ScenePanelResetTask());
        return false;
    }
}
