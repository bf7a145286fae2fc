package com.camera.function.main.ui;

/**
 * Task that posts the next step to the UI thread.
 */
public class CameraPreviewActivity$UiPostTask implements Runnable {
    public final CameraPreviewActivity$GLQueueTask glQueueTask;

    public CameraPreviewActivity$UiPostTask(CameraPreviewActivity$GLQueueTask glTask) {
        this.glQueueTask = glTask;
    }

    @Override
    public void run() {
        // This runs from the GL task queue. runOnUiThread moves the next step back onto the UI
        // thread.
        glQueueTask.layoutTask.captureTask.activity.runOnUiThread(new CameraPreviewActivity$QueueUiTask(this));
    }
}
