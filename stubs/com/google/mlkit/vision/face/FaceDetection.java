// Stand-in for ML Kit's FaceDetection entry point (no registry reachable here serves ML Kit).
package com.google.mlkit.vision.face;

import app.vision.face.detect.model.FaceDetectOptions;

public class FaceDetection {
    public static FaceDetector getClient(FaceDetectOptions options) {
        return new FaceDetector(options);
    }
}
