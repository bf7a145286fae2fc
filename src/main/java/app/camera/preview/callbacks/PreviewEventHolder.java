/*
 * Implements CameraManager.PreviewEventHandler and stores the preview activity passed to its
 * constructor; it overrides no methods here.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;

import app.camera.preview2.CameraManager;

public class PreviewEventHolder implements CameraManager.PreviewEventHandler {

    public final CameraPreviewActivity activity;

    public PreviewEventHolder(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
