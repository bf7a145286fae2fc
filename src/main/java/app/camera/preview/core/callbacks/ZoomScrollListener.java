/*
 * Keeps the screen it was built for, for the shutter's scroll callbacks. It declares no methods of
 * its own.
 */
package app.camera.preview.core.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

/** The shutter's horizontal drag zooms the camera of this screen (TakePhotoButton does the drag). */
public class ZoomScrollListener implements TakePhotoButton.ScrollListener {
    public final CameraPreviewActivity activity;

    public ZoomScrollListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
