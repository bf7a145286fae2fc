/*
 * Success callback of the subject segmenter. It stores the foreground bitmap on the activity and
 * sets the static isReady only when a foreground exists.
 */
package lib.cutout;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jalrevik.CutOutEditActivity;

import app.vision.ml.core.segment.subject.SubjectResult;

/**
 * Hands the subject segmenter's foreground (transparent background) to the waiting auto task.
 * The done flag isCancelled is set last, so the wait ends only after the result is in place.
 */
public class SubjectSegmentSuccessListener implements OnSuccessListener<SubjectResult> {
    public final CutOutEditActivity activity;

    public SubjectSegmentSuccessListener(CutOutEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SubjectResult result) {
        // A null result and a null foreground both leave segmentResult null, which ends the wait
        // like a failure.
        activity.segmentResult = result != null ? result.foreground : null;
        if (activity.segmentResult != null) {
            CutOutEditActivity.isReady = true;
        }
        activity.isCancelled = true;
    }
}
