package com.camera.function.main.ui;

import app.common.util.toast.ToastUtils;

/**
 * Runnable that shows a toast message to the user.
 */
public class CameraPreviewActivity$ToastTask implements Runnable {
    public final CameraPreviewActivity activity;
    public final String message;

    public CameraPreviewActivity$ToastTask(CameraPreviewActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Any exception from building or showing the toast is swallowed, so a failed toast never
        // escapes run().
        try {
            ToastUtils.makeText(activity, message, 0).show();
        } catch (Exception ignore) {
        }
    }

}
