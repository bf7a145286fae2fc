/*
 * Checks controller.activity first, so if the controller has lost its activity by the time this
 * runs, the flash is skipped.
 */
package app.camera.preview;

/** Shows the shutter flash over the preview for a collage frame (UI thread). */
public class CaptureEffectStartRunnable implements Runnable {
    public final CameraController controller;

    public CaptureEffectStartRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.activity != null) {
            controller.activity.showShutterFlash();
        }
    }
}
