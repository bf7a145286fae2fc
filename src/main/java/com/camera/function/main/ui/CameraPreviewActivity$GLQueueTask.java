package com.camera.function.main.ui;

/**
 * Task that queues further GL work after the layout animation.
 */
public class CameraPreviewActivity$GLQueueTask implements Runnable {
    public final CameraPreviewActivity$LayoutAnimTask layoutTask;

    public CameraPreviewActivity$GLQueueTask(CameraPreviewActivity$LayoutAnimTask layout) {
        this.layoutTask = layout;
    }

    @Override
    public void run() {
        // Release current renderer resources, then run next step on UI thread
        layoutTask.captureTask.activity.glRender.taskQueue.queueRunnable(new CameraPreviewActivity$ReleaseRenderTask(this));
        // This is queued on the same taskQueue behind ReleaseRenderTask, and the UI chain resumes
        // from there.
        layoutTask.captureTask.activity.glRender.taskQueue.queueRunnable(new CameraPreviewActivity$UiPostTask(this));
    }
}
