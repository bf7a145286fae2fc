/*
 * Ignores the success flag and hands every autofocus result to
 * CameraController.takePictureDelayed, so a failed focus still leads to the picture.
 */
package app.camera.kit.core.preview;

import android.hardware.Camera;

import app.camera.preview.CameraController;

/** Autofocus before a still: when focus settles the picture is taken. */
public class FocusSuccessCallback implements Camera.AutoFocusCallback {
    public final CameraController controller;

    public FocusSuccessCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        controller.takePictureDelayed();
    }
}
