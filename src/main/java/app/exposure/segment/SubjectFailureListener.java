/*
 * Holds the SegmentTask and the fallback bitmap. Any exception is handled alike, by writing to the
 * activity reached through task.host.
 */
package app.exposure.segment;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.jalrevik.CutOutEditActivity;

/** A failed segmentation leaves the unsegmented copy as the result and ends SegmentTask's wait. */
public class SubjectFailureListener implements OnFailureListener {

    public final SegmentTask task;
    public final Bitmap fallbackBitmap;

    public SubjectFailureListener(SegmentTask task, Bitmap bitmap) {
        this.task = task;
        this.fallbackBitmap = bitmap;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        this.task.host.activity.resultBitmap = this.fallbackBitmap;
        CutOutEditActivity.isReady = false;
        // Set last, after the result and the isReady flag, because SegmentTask's wait ends on this
        // field.
        this.task.host.activity.isFinished = true;
    }
}
