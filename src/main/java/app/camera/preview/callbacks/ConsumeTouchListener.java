/*
 * Touch listener that consumes every touch on the view it is attached to; the activity passed to
 * the constructor is ignored.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(CameraPreviewActivity activity) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
