/*
 * Finishes a save on the thread it is posted to. It closes the task's progress dialog, then either
 * shows the success toast and closes the activity with its exit animation, or shows the error
 * toast and leaves the screen open.
 */
package app.spiral;

import android.widget.Toast;

import com.garromex.SpiralActivity;
import com.s.camera.v2.R;

import app.common.util.toast.ToastUtils;

/** Ends a save: the progress dialog closes; a written image is announced and the screen closes, a failure shows the error. */
public class SaveResultRunnable implements Runnable {
    public final SpiralActivity activity;
    public final SpiralActivity.SaveImageTask task;
    public final Boolean result;

    public SaveResultRunnable(SpiralActivity.SaveImageTask task, Boolean result) {
        this.task = task;
        this.activity = task.activity;
        this.result = result;
    }

    @Override
    public void run() {
        // Errors from dismissing are ignored so that the result toast below always shows.
        try {
            if (task.progressDialog != null) {
                task.progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        // A null Boolean counts as failure, and the null check also avoids an unboxing
        // NullPointerException.
        if (result != null && result) {
            ToastUtils.makeText(activity, R.string.save_success, Toast.LENGTH_SHORT).show();
            activity.finish();
            // This must follow finish: 0 means no enter animation, and activity_out animates the
            // closing screen.
            activity.overridePendingTransition(0, R.anim.activity_out);
        } else {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
