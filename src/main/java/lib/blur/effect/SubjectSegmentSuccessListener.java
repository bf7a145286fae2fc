/*
 * Stores the subject segmenter's foreground bitmap on the activity as the sharp overlay. Any
 * missing result, missing foreground, exception or out-of-memory error leaves the overlay null,
 * and stopped is set on every path.
 */
package lib.blur.effect;

import android.graphics.Bitmap;

import com.bramerel.blur.BlurActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import app.vision.ml.core.segment.subject.SubjectResult;

/**
 * The subject segmenter's result: its foreground (transparent off the subject) becomes the overlay
 * drawn sharp over the blurred photo. stopped is set last, so the waiting task reads the overlay.
 */
public class SubjectSegmentSuccessListener implements OnSuccessListener<Object> {
    public final BlurActivity activity;

    public SubjectSegmentSuccessListener(BlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            Bitmap fg = result == null ? null : ((SubjectResult) result).getForegroundBitmap();
            // Bitmap.copy gives a separate immutable ARGB_8888 bitmap, so the overlay does not
            // share pixels with the result's foreground.
            activity.overlayBitmap = fg == null ? null : fg.copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception | OutOfMemoryError e) {
            activity.overlayBitmap = null;
        }
        activity.stopped = true;
    }
}
