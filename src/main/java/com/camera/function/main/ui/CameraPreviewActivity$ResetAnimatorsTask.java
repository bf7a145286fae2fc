package com.camera.function.main.ui;

import android.view.View;

/**
 * Last step of the chain started by CaptureBlurTask. It hides the blur overlay and stops every
 * animator set the layout step may have started.
 */
public class CameraPreviewActivity$ResetAnimatorsTask implements Runnable {
    public final CameraPreviewActivity$ApplyFilterTask applyFilterTask;

    public CameraPreviewActivity$ResetAnimatorsTask(CameraPreviewActivity$ApplyFilterTask task) {
        this.applyFilterTask = task;
    }

    /**
     * settingValues must hold at least 13 entries with a non-null value at index 12, because
     * get(12).equals would otherwise throw.
     */
    @Override
    public void run() {
        // In certain special modes, restore bottomBar visibility
        if (applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.isProModeOn()
                || applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.isFoodOn()
                || applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.settingValues.get(12).equals("night_on")) {
            // The bottom bar is made visible only in pro, food or night mode. In other modes its
            // visibility is left unchanged.
            applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity.bottomBar.setVisibility(View.VISIBLE);
        }

        // Hide the blur mask overlay
        applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.view.setVisibility(View.GONE);

        // Cancel any ongoing animations
        CameraPreviewActivity activity = applyFilterTask.runOnUiTask.queueUiTask.uiPostTask.glQueueTask.layoutTask.captureTask.activity;
        // Each set may still be null, so every cancel is guarded. This list covers all six sets
        // that LayoutAnimTask starts, plus three others.
        if (null != activity.flashAnimatorSet2) {
            activity.flashAnimatorSet2.cancel();
        }
        if (null != activity.flashAnimatorSet3) {
            activity.flashAnimatorSet3.cancel();
        }
        if (null != activity.tipAnimatorSet) {
            activity.tipAnimatorSet.cancel();
        }
        if (null != activity.labelAnimatorSet) {
            activity.labelAnimatorSet.cancel();
        }
        if (null != activity.focusAnimatorSet2) {
            activity.focusAnimatorSet2.cancel();
        }
        if (null != activity.hdrAnimatorSet) {
            activity.hdrAnimatorSet.cancel();
        }
        if (null != activity.animatorSet) {
            activity.animatorSet.cancel();
        }
        if (null != activity.animatorSet2) {
            activity.animatorSet2.cancel();
        }
        if (null != activity.animatorSet3) {
            activity.animatorSet3.cancel();
        }
    }
}
