package com.camera.function.main.ui;

/**
 * Task that hands the next step to the GL renderer.
 */
public class CameraPreviewActivity$QueueUiTask implements Runnable {
    public final CameraPreviewActivity$UiPostTask uiPostTask;

    public CameraPreviewActivity$QueueUiTask(CameraPreviewActivity$UiPostTask uiTask) {
        this.uiPostTask = uiTask;
    }

    @Override
    public void run() {
        // Goes from the UI thread back through glRender.postRunnable before RunOnUiTask returns to
        // the UI thread.
        uiPostTask.glQueueTask.layoutTask.captureTask.activity.glRender.postRunnable(new CameraPreviewActivity$RunOnUiTask(this));
    }
}
