package com.camera.function.main.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Task that captures a blur snapshot of the camera preview and hands off to UI for layout.
 */
public class CameraPreviewActivity$CaptureBlurTask implements Runnable {
    public final CameraPreviewActivity activity;
    public final View view;
    public final String ratio;
    public final int mode;

    public CameraPreviewActivity$CaptureBlurTask(CameraPreviewActivity activity, View view, String ratio, int mode) {
        this.activity = activity;
        this.view = view;
        this.ratio = ratio;
        this.mode = mode;
    }

    /**
     * The bitmap steps run on whichever thread invokes this task. Only the view work is moved to
     * the UI thread, through LayoutAnimTask.
     */
    @Override
    public void run() {
        // Create a snapshot bitmap of the current camera surface
        activity.glRender.createSnapshotBitmap();

        // The frame is read only after createSnapshotBitmap, then flipped. The flipped copy is
        // what the mask shows.
        Bitmap frameBmp = activity.glRender.readFrameBitmap();
        Bitmap flippedBmp = activity.glRender.flipBitmap(frameBmp);

        // Proceed with UI layout adjustments on the UI thread
        activity.runOnUiThread(new CameraPreviewActivity$LayoutAnimTask(this, flippedBmp));
    }
}
