/*
 * Failure callback of the subject segmenter; the exception is not inspected.
 */
package lib.cutout;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.jalrevik.CutOutEditActivity;

/** Ends the auto task's wait with no result, which it reports as a recognition failure. */
public class SubjectSegmentFailureListener implements OnFailureListener {
    public final CutOutEditActivity activity;

    public SubjectSegmentFailureListener(CutOutEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Clears any earlier result before setting the flag, so the wait always ends on null here.
        activity.segmentResult = null;
        activity.isCancelled = true;
    }
}
