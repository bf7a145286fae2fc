// Stand-in for ML Kit's InputImage under the renamed name the callers use; create is fromBitmap.
package app.vision.ml.core.input;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;

public class FrameImage extends InputImage {
    protected FrameImage(Bitmap bitmap, int rotationDegrees) {
        super(bitmap, rotationDegrees);
    }

    public static FrameImage create(Bitmap bitmap, int rotationDegrees) {
        return new FrameImage(bitmap, rotationDegrees);
    }
}
