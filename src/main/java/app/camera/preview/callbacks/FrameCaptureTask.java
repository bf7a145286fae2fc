/*
 * CollageTimerTask queues this onto the renderer, so the snapshot, read and flip run there. The
 * shutter flash is posted to the UI thread only when the series has a positive delay.
 */
package app.camera.preview.callbacks;

import android.graphics.Bitmap;

// Снимает кадр с рендера и добавляет его в коллаж, пока съемка не остановлена
public class FrameCaptureTask implements Runnable {

    public final CollageTimerTask timerTask;

    public FrameCaptureTask(CollageTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {

        CollageController controller = timerTask.controller;

        controller.activity.glRender.createSnapshotBitmap();

        Bitmap snapshot = controller.activity.glRender.readFrameBitmap();

        Bitmap flipped = controller.activity.glRender.flipBitmap(snapshot);

        // A null timerTask means stopCapture() ran after this frame was queued, for example after
        // the last photo, so the frame is discarded.
        if (controller.timerTask != null) {

            if (timerTask.delay > 0L) controller.activity.runOnUiThread(new ActivityRefreshTask(this));

            controller.addPhoto(flipped);
        }
    }
}
