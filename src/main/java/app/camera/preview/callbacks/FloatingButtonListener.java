package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.FloatingCameraButton;

/**
 * FloatingCameraButton listener.
 */
public class FloatingButtonListener implements FloatingCameraButton.Listener {

    /**
     * A tap on the floating shutter is a press of the screen's shutter.
     */
    public final CameraPreviewActivity activity;

    public FloatingButtonListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.handleShutterClick();
    }
}
