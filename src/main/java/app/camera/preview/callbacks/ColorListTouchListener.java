/*
 * Returns false so the list still scrolls and handles its own taps; the touch only pushes back the
 * hide by handing scheduleOverlayHide a fresh ColorPanelResetTask.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/** Touch listener of the colour list: every touch restarts the colour panel's auto-hide timer. */
public class ColorListTouchListener implements View.OnTouchListener {

    public final CameraPreviewActivity activity;

    public ColorListTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        activity.scheduleOverlayHide(activity.new ColorPanelResetTask());
        return false;
    }
}
