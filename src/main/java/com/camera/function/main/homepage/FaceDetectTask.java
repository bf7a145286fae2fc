/*
 * Background job started by ActionReceiver that loads a photo, scales it to the displayed size and
 * submits it to the home activity's shared face detector, with FaceDetectSuccessListener and
 * FaceDetectFailureListener handling the outcome. When the bitmap cannot be loaded it publishes an
 * empty face list and marks detection finished itself.
 */
package com.camera.function.main.homepage;

import android.graphics.Bitmap;

import common.util.AppConfig;
import app.media.util.MediaUtils;
import app.vision.face.detect.input.DetectionImage;
import app.vision.face.detect.model.FaceDetectOptions;

import module.beauty.face.callback.model.FacePoint;

import image.beauty.com.imagebeauty.BeautyActivity;

import java.util.ArrayList;

public class FaceDetectTask implements Runnable {
    public final ActionReceiver actionReceiver;
    public final String imagePath;
    public final float targetWidth;
    public final float targetHeight;
    /**
     * Left and top of the displayed image, added to every detected point by the success listener.
     */
    public final float offsetX;
    public final float offsetY;

    public FaceDetectTask(ActionReceiver actionReceiver, String imagePath, float imageWidth, float imageHeight, float imageLeft, float imageTop) {
        this.actionReceiver = actionReceiver;
        this.imagePath = imagePath;
        this.targetWidth = imageWidth;
        this.targetHeight = imageHeight;
        this.offsetX = imageLeft;
        this.offsetY = imageTop;
    }

    @Override
    public void run() {
        int orientation = AppConfig.readRotation(this.actionReceiver.homeActivity, this.imagePath);
        Bitmap sourceBitmap = AppConfig.loadBitmap(this.actionReceiver.homeActivity, this.imagePath);
        // Sizes are rounded to whole pixels, so 719.6 x 1080.4 becomes 720 x 1080; the orientation
        // read from the file travels with the scaled bitmap instead of being applied to its
        // pixels.
        Bitmap scaledBitmap = sourceBitmap == null ? null : Bitmap.createScaledBitmap(
                sourceBitmap,
                Math.round(this.targetWidth),
                Math.round(this.targetHeight),
                true);
        if (scaledBitmap != null) {
            DetectionImage inputImage = DetectionImage.fromBitmap(scaledBitmap, orientation);
            // The detector is set to null after each detection and may have failed to build in
            // initViews, so it is rebuilt here with the same options when null.
            if (this.actionReceiver.homeActivity.faceDetector == null) {
                FaceDetectOptions options = new FaceDetectOptions(1, 2, 1, 2, false, 0.1F, null);
                this.actionReceiver.homeActivity.faceDetector = MediaUtils.createFaceDetector(options);
            }
            // Cleared before submitting so points from an earlier detection are not mixed into
            // this one.
            this.actionReceiver.homeActivity.facePoints.clear();
            this.actionReceiver.homeActivity.faceDetector.a(inputImage)
                    .addOnSuccessListener(new FaceDetectSuccessListener(this))
                    .addOnFailureListener(new FaceDetectFailureListener(this));
        } else {
            ArrayList<FacePoint> facePointInfoList = new ArrayList<>();
            facePointInfoList.clear();
            BeautyActivity.setSharedFaceInfos(facePointInfoList);
            AppConfig.faceDetectFinished = true;
        }
    }
}
