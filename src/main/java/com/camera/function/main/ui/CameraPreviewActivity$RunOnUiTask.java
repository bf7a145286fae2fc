package com.camera.function.main.ui;

/**
 * Task that posts the final step to the UI thread.
 */
public class CameraPreviewActivity$RunOnUiTask implements Runnable {
    public final CameraPreviewActivity$QueueUiTask queueUiTask;

    public CameraPreviewActivity$RunOnUiTask(CameraPreviewActivity$QueueUiTask uiTask) {
        this.queueUiTask = uiTask;
    }

    @Override
    public void run() {
        // This is reached through glRender.postRunnable. It returns to the UI thread because
        // ApplyFilterTask touches views.
        queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.runOnUiThread(new CameraPreviewActivity$ApplyFilterTask(this));
    }
}
