package com.camera.function.main.ui;

/**
 * Task that applies the selected mode and schedules the mask reset.
 */
public class CameraPreviewActivity$ApplyFilterTask implements Runnable {
    public final CameraPreviewActivity$RunOnUiTask runOnUiTask;

    public CameraPreviewActivity$ApplyFilterTask(CameraPreviewActivity$RunOnUiTask uiTask) {
        this.runOnUiTask = uiTask;
    }

    @Override
    public void run() {
        runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.cameraController2.layoutPreviewArea();

        // mode is the value passed to CaptureBlurTask. It is applied after layoutPreviewArea and
        // before syncBlurMaskLayout, all on the UI thread.
        runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.cameraManager2.setMode(runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.mode);

        // The blur overlay stays visible for 500 ms after this call, until ResetAnimatorsTask
        // hides it.
        runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.cameraController2.syncBlurMaskLayout();

        // After a short delay, hide the mask and cancel all animator sets
        runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.getWindow().getDecorView().postDelayed(new CameraPreviewActivity$ResetAnimatorsTask(this), 500);
    }
}
