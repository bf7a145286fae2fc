package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.FilterAdapter;

/**
 * Holds the camera activity for filter change callbacks.
 */
public class FilterSelectListener implements FilterAdapter.FilterChangeListener {

    // Активность экрана камеры
    public final CameraPreviewActivity activity;

    public FilterSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
