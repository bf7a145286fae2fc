/*
 * Handles a successful subject segmentation for SegmentTask. If the result has a foreground bitmap
 * it is used; otherwise the unsegmented ImageState bitmap is used. The chosen bitmap is scaled to
 * the state's stored width and height into resultBitmap. done is set last because setting it
 * releases the polling loop in SegmentTask.doInBackground, so the result must already be written.
 */
package app.save.image;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;

import app.scenes.model.ImageState;
import app.scenes.util.BitmapScaler;
import app.vision.ml.core.segment.subject.SubjectResult;

public class BitmapSuccessListener implements OnSuccessListener<SubjectResult> {
    public final SegmentTask task;
    public final ImageState state;

    public BitmapSuccessListener(SegmentTask segmentTask, ImageState imageState) {
        this.task = segmentTask;
        this.state = imageState;
    }

    @Override
    public void onSuccess(SubjectResult resultObj) {
        Bitmap bitmap = resultObj.foreground;
        if (bitmap != null) {
            task.bitmap = bitmap;
            state.resultBitmap = BitmapScaler.scale(bitmap, (int) state.width, (int) state.height);
            task.done = true;
        } else {
            task.bitmap = state.bitmap;
            state.resultBitmap = BitmapScaler.scale(task.bitmap, (int) state.width, (int) state.height);
            task.done = true;
        }
    }
}
