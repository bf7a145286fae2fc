package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class ConsumeTouchListener implements View.OnTouchListener {
    public ConsumeTouchListener(CameraPreviewActivity paramCameraPreviewActivity) {
    }

    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        // Always consumes the touch, so it never reaches the views underneath.
        return true;
    }
}
