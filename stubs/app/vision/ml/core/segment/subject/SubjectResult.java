// Stand-in for ML Kit's SubjectSegmentationResult under the renamed name the callers use: the
// foreground bitmap, transparent (0x00000000) where there is no subject.
package app.vision.ml.core.segment.subject;

import android.graphics.Bitmap;

public class SubjectResult {
    public final Bitmap foreground;

    public SubjectResult(Bitmap foreground) {
        this.foreground = foreground;
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }
}
