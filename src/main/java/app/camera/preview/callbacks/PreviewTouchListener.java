/*
 * Preview touch listener that, for every touch event, schedules a new FocusPanelResetTask through
 * scheduleOverlayHide. It returns false, so the touch is not consumed and normal handling goes on.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public PreviewTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new FocusPanelResetTask());
        return false;
    }
}
