/*
 * Checks controller.activity first, so a run that comes after the activity reference has been
 * cleared does nothing.
 */
package app.camera.preview;

/** Ends the shutter flash of a collage frame. */
public class CaptureEffectEndRunnable implements Runnable {
    public final CameraController controller;

    public CaptureEffectEndRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.activity != null) {
            controller.onCaptureEffectEnd();
        }
    }
}
