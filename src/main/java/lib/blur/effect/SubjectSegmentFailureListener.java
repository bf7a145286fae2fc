/*
 * When subject segmentation fails, clears the activity's overlay and then sets stopped, so the
 * waiting task goes on without a sharp foreground layer.
 */
package lib.blur.effect;

import androidx.annotation.NonNull;

import com.bramerel.blur.BlurActivity;
import com.google.android.gms.tasks.OnFailureListener;

/** A failed subject segmentation leaves no overlay and ends the task's wait. */
public class SubjectSegmentFailureListener implements OnFailureListener {
    public final BlurActivity activity;

    public SubjectSegmentFailureListener(BlurActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        activity.overlayBitmap = null;
        activity.stopped = true;
    }
}
