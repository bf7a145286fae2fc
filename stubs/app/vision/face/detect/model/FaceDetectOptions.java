// Stand-in for ML Kit's FaceDetectorOptions under the renamed name the callers use: contours are
// reported when contourMode is 2 (all), and a face must span at least minFaceSize of the image width.
package app.vision.face.detect.model;

import java.util.concurrent.Executor;

public class FaceDetectOptions {
    public final int landmarkMode;
    public final int contourMode;
    public final int classificationMode;
    public final int performanceMode;
    public final boolean trackingEnabled;
    public final float minFaceSize;
    public final Executor executor;

    public FaceDetectOptions(int landmarkMode, int contourMode, int classificationMode, int performanceMode,
                             boolean trackingEnabled, float minFaceSize, Executor executor) {
        this.landmarkMode = landmarkMode;
        this.contourMode = contourMode;
        this.classificationMode = classificationMode;
        this.performanceMode = performanceMode;
        this.trackingEnabled = trackingEnabled;
        this.minFaceSize = minFaceSize;
        this.executor = executor;
    }
}
