package com.camera.function.main.ui;

/**
 * Task to release camera renderer resources.
 */
public class CameraPreviewActivity$ReleaseRenderTask implements Runnable {
    public final CameraPreviewActivity$GLQueueTask glQueueTask;

    public CameraPreviewActivity$ReleaseRenderTask(CameraPreviewActivity$GLQueueTask glTask) {
        this.glQueueTask = glTask;
    }

    @Override
    public void run() {
        // This runs from glRender.taskQueue. GLQueueTask queues it ahead of UiPostTask.
        glQueueTask.layoutTask.captureTask.activity.cameraManager2.renderer.release();
    }
}
