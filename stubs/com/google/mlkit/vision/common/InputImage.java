// Stand-in for ML Kit's InputImage (Google's on-device vision library, which no registry reachable
// here serves): a bitmap and the clockwise rotation that makes it upright. The renamed image types
// of the callers extend it.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class InputImage {
    public final Bitmap bitmap;
    public final int rotationDegrees;

    protected InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Any angle is accepted here; ML Kit accepts only 0, 90, 180 or 270 and throws
     * IllegalArgumentException otherwise.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    /** The image turned upright, as the detectors see it. */
    public Bitmap upright() {
        if (rotationDegrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
