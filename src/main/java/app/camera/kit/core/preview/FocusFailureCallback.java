/*
 * Passes every autofocus result straight to CameraController.takePictureDelayed without reading
 * the success flag, so the capture continues even when focusing fails.
 */
package app.camera.kit.core.preview;

import android.hardware.Camera;

import app.camera.preview.CameraController;

/** Autofocus before a still after reading the focus mode failed: the picture is taken whether focus succeeded or not. */
public class FocusFailureCallback implements Camera.AutoFocusCallback {
    public final CameraController controller;

    public FocusFailureCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        controller.takePictureDelayed();
    }
}
