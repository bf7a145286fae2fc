/*
 * Wraps the exposure reset in a Runnable so it can be posted and run later; running it only calls
 * controller.setExposureCompensation(0).
 */
package app.camera.kit.core.preview;

import app.camera.preview.CameraController;

/** Before an exposure-bracketing burst the camera's exposure compensation goes back to 0. */
public class ResetExposureRunnable implements Runnable {
    public final CameraController controller;

    public ResetExposureRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.setExposureCompensation(0);
    }
}
