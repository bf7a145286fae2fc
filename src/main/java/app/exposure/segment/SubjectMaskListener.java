/*
 * Holds the SegmentTask and the bitmap to fall back to, and writes its outcome to the activity
 * reached through task.host.
 */
package app.exposure.segment;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jalrevik.CutOutEditActivity;

import app.vision.ml.core.segment.subject.SubjectResult;

/**
 * Publishes the subject segmenter's foreground as the cut-out, or the unsegmented copy when there
 * is none. isFinished is set last, because SegmentTask polls it.
 */
public class SubjectMaskListener implements OnSuccessListener<SubjectResult> {

    public final SegmentTask task;
    public final Bitmap fallbackBitmap;

    public SubjectMaskListener(SegmentTask task, Bitmap bitmap) {
        this.task = task;
        this.fallbackBitmap = bitmap;
    }

    @Override
    public void onSuccess(SubjectResult result) {
        // A null result and a result with no foreground are treated the same way.
        Bitmap foreground = result != null ? result.foreground : null;
        this.task.host.activity.resultBitmap = foreground != null ? foreground : this.fallbackBitmap;
        // isReady is true only when a real foreground was published, which lets later code tell a
        // cut-out from the fallback copy.
        CutOutEditActivity.isReady = foreground != null;
        this.task.host.activity.isFinished = true;
    }
}
