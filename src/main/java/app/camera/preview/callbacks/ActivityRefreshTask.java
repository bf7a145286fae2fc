/*
 * Shows the shutter flash for one collage frame on the UI thread, reaching the activity through
 * the frame task's controller; any exception is swallowed.
 */
package app.camera.preview.callbacks;

public class ActivityRefreshTask implements Runnable {

    public final FrameCaptureTask frameTask;

    public ActivityRefreshTask(FrameCaptureTask frameTask) {
        this.frameTask = frameTask;
    }

    @Override
    public void run() {

        try {

            frameTask.timerTask.controller.activity.showShutterFlash();
        } catch (Exception ignored) {

        }
    }
}
