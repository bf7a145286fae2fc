/*
 * Turns the subject segmenter's result into the activity's cut-out.
 */
package app.spiral;

import android.graphics.Bitmap;

import com.garromex.SpiralActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import app.vision.ml.core.segment.subject.SubjectResult;

/**
 * The subject segmenter's foreground (transparent off the subject) becomes the cut-out drawn
 * between the two spiral layers. segmentDone is set last, so the waiting task reads the cut-out.
 */
public class SubjectSegmentSuccessListener implements OnSuccessListener<Object> {
    public final SpiralActivity activity;

    public SubjectSegmentSuccessListener(SpiralActivity.LoadImageTask task) {
        this.activity = task.activity;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            // A null result or a null foreground gives a null cut-out.
            Bitmap fg = result == null ? null : ((SubjectResult) result).getForegroundBitmap();
            // The copy gives the activity its own mutable ARGB_8888 bitmap, separate from the
            // result's.
            activity.cutoutBitmap = fg == null ? null : fg.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception | OutOfMemoryError e) {
            activity.cutoutBitmap = null;
        }
        activity.segmentDone = true;
    }
}
