/*
 * Finishes a save for the owning save task, working through that task's activity reference. On
 * success it passes the output path to AppVariant.scanFile, opens the share screen with that path,
 * and recycles the background bitmap. On failure it drops the bitmap reference and shows an error
 * toast. In both cases it clears the activity's editor and stops and hides the loading view.
 */
package app.clipboard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

import com.base.common.ShareActivity;
import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import java.util.Objects;

/**
 * Runs once saving has finished: opens the share screen on success,
 * or shows an error toast on failure.
 */
public class ShareResultRunnable implements Runnable {
    /**
     * run() unboxes this flag, so it must not be null.
     */
    private final Boolean success;
    private final ClipboardActivity.SaveImageTask owner;

    public ShareResultRunnable(ClipboardActivity.SaveImageTask owner, Boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            // Saved successfully. Navigate to ShareActivity screen.
            ClipboardActivity activity = owner.activity;
            // Fails fast with a NullPointerException if the task no longer holds an activity,
            // before any intent is built.
            Objects.requireNonNull(activity);
            
            Intent shareIntent = new Intent(activity, ShareActivity.class);
            shareIntent.putExtra("enter_from_camera", false);
            shareIntent.putExtra("extra_output", activity.outputPath);
            
            // The file is scanned with the application context before the share screen starts.
            AppVariant.scanFile(activity.getApplicationContext(), activity.outputPath);
            
            activity.startActivity(shareIntent);
            activity.overridePendingTransition(R.anim.activity_in, 0);
            
            // Release the background bitmap
            try {
                // The bitmap is recycled only when it exists and is not yet recycled; the
                // reference is then cleared, so later code sees null rather than a recycled
                // bitmap.
                if (owner.activity.backgroundBitmap != null && !owner.activity.backgroundBitmap.isRecycled()) {
                    owner.activity.backgroundBitmap.recycle();
                    owner.activity.backgroundBitmap = null;
                }
            } catch (Exception ignored) {
            }
        } else {
            // Saving failed. Show an error toast.
            owner.activity.backgroundBitmap = null;
            try {
                ToastUtils.makeText(owner.activity, R.string.error, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
        
        // Global cleanup routines
        owner.activity.editor = null;
        // Both outcomes end the loading state; the null check skips this step when there is no
        // loading view.
        if (owner.activity.loadingView != null) {
            owner.activity.loadingView.stop();
            owner.activity.loadingView.setVisibility(View.GONE);
        }
    }
}
