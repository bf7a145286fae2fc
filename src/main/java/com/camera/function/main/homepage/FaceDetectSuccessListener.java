/*
 * Turns a detection result into the shared face point list for the beauty screen. Only the first
 * face is used: the points of its first 13 contours are appended in order to the home activity's
 * facePoints, each is shifted by the task's left and top offsets, and the list is published
 * through BeautyActivity.setSharedFaceInfos with AppConfig.faceDetectFinished set. No face, or any
 * exception, publishes an empty list instead. Whatever the outcome, the shared detector is then
 * closed and set to null, so each detector serves one detection.
 */
package com.camera.function.main.homepage;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;

import common.util.AppConfig;
import app.vision.face.detect.model.ContourData;
import app.vision.face.detect.model.DetectedFace;

import module.beauty.face.callback.model.FacePoint;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectSuccessListener implements OnSuccessListener {
    public final FaceDetectTask task;

    public FaceDetectSuccessListener(FaceDetectTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(@NonNull Object results) {
        List faces = (List) results;
        try {
            if (faces.size() > 0) {
                // Faces beyond the first are ignored.
                DetectedFace face = (DetectedFace) faces.get(0);
                // Points of the first 13 contours of the first detected face, in list order
                List contourPoints0 = ((ContourData) ((ArrayList) face.getContours()).get(0)).points;
                List contourPoints1 = ((ContourData) ((ArrayList) face.getContours()).get(1)).points;
                List contourPoints2 = ((ContourData) ((ArrayList) face.getContours()).get(2)).points;
                List contourPoints3 = ((ContourData) ((ArrayList) face.getContours()).get(3)).points;
                List contourPoints4 = ((ContourData) ((ArrayList) face.getContours()).get(4)).points;
                List contourPoints5 = ((ContourData) ((ArrayList) face.getContours()).get(5)).points;
                List contourPoints6 = ((ContourData) ((ArrayList) face.getContours()).get(6)).points;
                List contourPoints7 = ((ContourData) ((ArrayList) face.getContours()).get(7)).points;
                List contourPoints8 = ((ContourData) ((ArrayList) face.getContours()).get(8)).points;
                List contourPoints9 = ((ContourData) ((ArrayList) face.getContours()).get(9)).points;
                List contourPoints10 = ((ContourData) ((ArrayList) face.getContours()).get(10)).points;
                List contourPoints11 = ((ContourData) ((ArrayList) face.getContours()).get(11)).points;
                List contourPoints12 = ((ContourData) ((ArrayList) face.getContours()).get(12)).points;

                // facePoints was cleared by FaceDetectTask before detection, so after these loops
                // it holds only this face's points, contour 0 first.
                for (int i = 0; i < contourPoints0.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints0.get(i));
                }
                for (int i = 0; i < contourPoints1.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints1.get(i));
                }
                for (int i = 0; i < contourPoints2.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints2.get(i));
                }
                for (int i = 0; i < contourPoints3.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints3.get(i));
                }
                for (int i = 0; i < contourPoints4.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints4.get(i));
                }
                for (int i = 0; i < contourPoints5.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints5.get(i));
                }
                for (int i = 0; i < contourPoints6.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints6.get(i));
                }
                for (int i = 0; i < contourPoints7.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints7.get(i));
                }
                for (int i = 0; i < contourPoints8.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints8.get(i));
                }
                for (int i = 0; i < contourPoints9.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints9.get(i));
                }
                for (int i = 0; i < contourPoints10.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints10.get(i));
                }
                for (int i = 0; i < contourPoints11.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints11.get(i));
                }
                for (int i = 0; i < contourPoints12.size(); i++) {
                    task.actionReceiver.homeActivity.facePoints.add((PointF) contourPoints12.get(i));
                }

                ArrayList<FacePoint> facePointInfoList = new ArrayList<>();
                facePointInfoList.clear();
                // Each point is moved by the offsets from the broadcast: with left 20 and top 30,
                // a point at (100, 50) becomes (120, 80); the multiplication by 1.0 leaves values
                // unchanged.
                if (task.actionReceiver.homeActivity.facePoints.size() > 0) {
                    for (int i = 0; i < task.actionReceiver.homeActivity.facePoints.size(); i++) {
                        facePointInfoList.add(new FacePoint(
                                task.actionReceiver.homeActivity.facePoints.get(i).x * 1.0F + task.offsetX,
                                task.actionReceiver.homeActivity.facePoints.get(i).y * 1.0F + task.offsetY));
                    }
                }
                BeautyActivity.setSharedFaceInfos(facePointInfoList);
                AppConfig.faceDetectFinished = true;
            } else {
                ArrayList<FacePoint> facePointInfoList = new ArrayList<>();
                facePointInfoList.clear();
                BeautyActivity.setSharedFaceInfos(facePointInfoList);
                AppConfig.faceDetectFinished = true;
            }
        } catch (Exception e) {
            // Any exception, such as an absent contour or a point that is not a PointF, publishes
            // an empty list and still marks detection finished.
            ArrayList<FacePoint> facePointInfoList = new ArrayList<>();
            facePointInfoList.clear();
            BeautyActivity.setSharedFaceInfos(facePointInfoList);
            AppConfig.faceDetectFinished = true;
        }
        // Runs after every outcome of the try; a close that throws leaves the field set, and
        // FaceDetectTask will then reuse that instance.
        try {
            if (task.actionReceiver.homeActivity.faceDetector != null) {
                task.actionReceiver.homeActivity.faceDetector.close();
                task.actionReceiver.homeActivity.faceDetector = null;
            }
        } catch (Exception ignore) {
        }
    }
}
