/*
 * Handles a failed detection by publishing an empty face list, marking detection finished, and
 * closing and dropping the shared detector so the next FaceDetectTask builds a new one.
 */
package com.camera.function.main.homepage;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import common.util.AppConfig;

import module.beauty.face.callback.model.FacePoint;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.util.ArrayList;

public class FaceDetectFailureListener implements OnFailureListener {
    public final FaceDetectTask task;

    public FaceDetectFailureListener(FaceDetectTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        ArrayList<FacePoint> list = new ArrayList<>();
        list.clear();
        BeautyActivity.setSharedFaceInfos(list);
        AppConfig.faceDetectFinished = true;
        try {
            // Close errors are ignored; the field is cleared only when close returns normally.
            if (task.actionReceiver.homeActivity.faceDetector != null) {
                task.actionReceiver.homeActivity.faceDetector.close();
                task.actionReceiver.homeActivity.faceDetector = null;
            }
        } catch (Exception ignore) {
        }
    }
}
