/*
 * Runs after a recording is saved and opens ShowVideoActivity with the saved file path and the
 * clip length in whole seconds, measured from the activity's tickStartTime.
 */
package app.camera.preview.callbacks;

import android.content.Intent;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.ShowVideoActivity;
import com.s.camera.v2.R;

/**
 * Runnable to open video preview activity after recording is saved.
 */
public class OpenVideoPreviewRunnable implements Runnable {

    public final CameraPreviewActivity activity;
    public final String savedMediaFile;

    public OpenVideoPreviewRunnable(CameraPreviewActivity activity, String savedMediaFile) {
        this.activity = activity;
        this.savedMediaFile = savedMediaFile;
    }

    @Override
    public void run() {
        // Elapsed milliseconds since tickStartTime, used as the clip length.
        long videoDuration = System.currentTimeMillis() - activity.tickStartTime;
        Intent intent = new Intent(activity, ShowVideoActivity.class);
        // videoDuration / 1000 is long division, so the fraction is dropped before Math.round sees
        // it: 4750 ms gives 4, and 999 ms gives 0.
        intent.putExtra("video_time", Math.round(videoDuration / 1000));
        intent.putExtra("saved_media_file", savedMediaFile);
        // If a ShowVideoActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP clears the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Uses activity_in as the enter animation for the new screen; the 0 means no exit
        // animation for the preview.
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
