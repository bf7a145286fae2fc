/*
 * Carries the save task's activity and its Boolean result to run, which shows one short toast.
 */
package lib.body.adjust;

import android.widget.Toast;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

import app.common.util.toast.ToastUtils;

/** Tells the user how the save went; the screen stays open for more edits or the way back. */
public class SaveResultRunnable implements Runnable {
    public final AdjustLegActivity activity;
    public final Boolean result;

    public SaveResultRunnable(AdjustLegActivity.SaveImageTask task, Boolean result) {
        this.activity = task.activity;
        this.result = result;
    }

    @Override
    public void run() {
        // No toast is shown once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        // result is a boxed Boolean, so null is checked before unboxing; null counts as a failure.
        boolean saved = result != null && result;
        ToastUtils.makeText(activity, saved ? R.string.save_success : R.string.error, Toast.LENGTH_SHORT).show();
    }
}
