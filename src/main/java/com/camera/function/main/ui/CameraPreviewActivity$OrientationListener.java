package com.camera.function.main.ui;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;

import shared.camera.app.core.preview.CameraController;

public class CameraPreviewActivity$OrientationListener extends OrientationEventListener {
    public final CameraPreviewActivity activity;

    public CameraPreviewActivity$OrientationListener(CameraPreviewActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * @param orientation Orientation angle given in degrees as int between [0, 359], or -1 when unknown
     */
    @Override
    public void onOrientationChanged(int orientation) {
        long currentTime = System.currentTimeMillis();

        // Events within 50 ms of the last handled one are dropped. recordStartTime is stamped at
        // the end of every call that gets past this check.
        if ((currentTime - activity.recordStartTime < 50)) {
            return;
        }

        // isVisibleF is raised for the duration of the update, so a nested call skips straight to
        // the timestamp.
        if (!activity.isVisibleF) {
            activity.isVisibleF = true;
            CameraController controller = activity.cameraController2;
            // -1 means the angle is unknown, so the stored orientation stays unchanged.
            if (orientation != -1) {
                try {
                    // The difference is folded onto the shorter arc. For example, 350 against 0
                    // gives 350, which folds to 10.
                    int diff = Math.abs(orientation - controller.orientation);
                    // Only react once the device turned more than 60 degrees away
                    if ((diff > 180 ? 360 - diff : diff) > 60) {
                        // Snap to the nearest multiple of 90 degrees
                        int snapped = (orientation + 45) / 90 * 90 % 360;
                        // (orientation + 45) / 90 * 90 % 360 maps 300 to 270 and 350 to 0.
                        if (snapped != controller.orientation) {
                            controller.orientation = snapped;
                            controller.applyOrientation();
                            // The new value is saved under "camera_orientation" only when it
                            // actually changed.
                            PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext).edit()
                                    .putInt("camera_orientation", controller.orientation).apply();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            activity.isVisibleF = false;
        }
        activity.recordStartTime = System.currentTimeMillis();
    }
}
