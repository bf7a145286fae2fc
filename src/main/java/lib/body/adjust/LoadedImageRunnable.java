/*
 * Carries the loaded bitmap and the task's activity so that, when run, BodyTools.ready gets both;
 * the activity is read from the task at construction, not at run time.
 */
package lib.body.adjust;

import android.graphics.Bitmap;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The photo is on screen: it becomes the photo to edit, hand on and save; the tool choice shows. */
public class LoadedImageRunnable implements Runnable {
    public final AdjustLegActivity activity;
    public final Bitmap bitmap;

    public LoadedImageRunnable(AdjustLegActivity.LoadImageTask task, Bitmap bitmap) {
        this.activity = task.activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        BodyTools.ready(activity, bitmap);
    }
}
