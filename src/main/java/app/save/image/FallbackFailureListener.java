/*
 * Handles a failure on the subject segmentation path, which runs on API 24 and up. The unsegmented
 * ImageState bitmap becomes task.bitmap and, scaled to the stored size, resultBitmap; done is set
 * last to end SegmentTask's wait.
 */
package app.save.image;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.scenes.model.ImageState;
import app.scenes.util.BitmapScaler;

public class FallbackFailureListener implements OnFailureListener {
    public final SegmentTask task;
    public final ImageState state;

    public FallbackFailureListener(SegmentTask segmentTask, ImageState imageState) {
        this.task = segmentTask;
        this.state = imageState;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        task.bitmap = state.bitmap;
        state.resultBitmap = BitmapScaler.scale(task.bitmap, (int) state.width, (int) state.height);
        task.done = true;
    }
}
