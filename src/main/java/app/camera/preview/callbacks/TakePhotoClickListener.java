/*
 * Photo button listener that keeps the camera preview activity it was constructed with.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

/**
 * Слушатель нажатий кнопки фотосъемки
 */
public class TakePhotoClickListener implements TakePhotoButton.ClickListener {

    // Активность экрана камеры
    public final CameraPreviewActivity activity;

    public TakePhotoClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
