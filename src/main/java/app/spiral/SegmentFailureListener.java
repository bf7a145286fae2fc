/*
 * Reports a failed segmentation to the activity. cutoutBitmap is cleared before segmentDone is
 * set, so code that waits on segmentDone sees the cleared cut-out.
 */
package app.spiral;

import androidx.annotation.NonNull;

import com.garromex.SpiralActivity;
import com.google.android.gms.tasks.OnFailureListener;

/** A failed segmentation leaves no cut-out (the load ends in the error toast) and ends the wait. */
public class SegmentFailureListener implements OnFailureListener {
    public final SpiralActivity activity;

    public SegmentFailureListener(SpiralActivity.LoadImageTask task) {
        this.activity = task.activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        activity.cutoutBitmap = null;
        activity.segmentDone = true;
    }
}
