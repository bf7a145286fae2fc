// Stand-in for ML Kit's InputImage under the renamed name the face-detection callers use.
package app.vision.face.detect.input;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;

public class DetectionImage extends InputImage {
    protected DetectionImage(Bitmap bitmap, int rotationDegrees) {
        super(bitmap, rotationDegrees);
    }

    public static DetectionImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new DetectionImage(bitmap, rotationDegrees);
    }
}
