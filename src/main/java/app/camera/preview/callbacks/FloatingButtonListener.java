package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.FloatingCameraButton;

/**
 * FloatingCameraButton listener.
 */
public class FloatingButtonListener implements FloatingCameraButton.Listener {

    /**
     * Only stores the activity; this class declares no methods of its own.
     */
    public final CameraPreviewActivity activity;

    public FloatingButtonListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
