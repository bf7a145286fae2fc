// Stand-in for ML Kit's InputImage under the shortened name the callers use; a(Bitmap, int) is fromBitmap.
package d.r.e.b.a;

import android.graphics.Bitmap;

import com.google.mlkit.vision.common.InputImage;

public class a extends InputImage {
    protected a(Bitmap bitmap, int rotationDegrees) {
        super(bitmap, rotationDegrees);
    }

    public static a a(Bitmap bitmap, int rotationDegrees) {
        return new a(bitmap, rotationDegrees);
    }
}
