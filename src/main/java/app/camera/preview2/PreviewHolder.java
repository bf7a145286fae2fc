/*
 * Ties the hardware controller's focus callback to the preview controller and activity it was made
 * for. The CameraManager constructor creates it and sets it on the controller.
 */
package app.camera.preview2;

import com.camera.function.main.ui.CameraPreviewActivity;

/** The hardware controller's focus callback: gives the preview-size updates the controller and screen. */
public class PreviewHolder implements CameraManager.FocusCallback {
    public final CameraManager controller;
    public final CameraPreviewActivity activity;

    public PreviewHolder(CameraManager controller, CameraPreviewActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }
}
