/*
 * Handles a failed person segmentation. It uses the original ImageState bitmap as the result,
 * scales it to the stored width and height into resultBitmap, and sets done so that SegmentTask's
 * waiting loop can finish.
 */
package app.save.image;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.scenes.model.ImageState;
import app.scenes.util.BitmapScaler;

public class FailureListener implements OnFailureListener {

    public final SegmentTask task;
    public final ImageState state;

    public FailureListener(SegmentTask segmentTask, ImageState imageState) {
        task = segmentTask;
        state = imageState;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        task.bitmap = state.bitmap;
        state.resultBitmap = BitmapScaler.scale(task.bitmap, (int) state.width, (int) state.height);
        task.done = true;
    }
}
