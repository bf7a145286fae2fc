/*
 * Deletes the recorded video on a background thread, then closes the preview screen on the main
 * thread with an exit animation.
 */
package shared.feature.camera.core.listener;

import android.os.AsyncTask;

import com.camera.function.main.ui.ShowVideoActivity;
import com.s.camera.v2.R;

import java.io.File;

import app.media.MediaScanner;

/** Leaving the video preview without saving: the recorded file is deleted, then the screen closes. */
public class CancelVideoTask extends AsyncTask<Void, Void, Void> {
    public final ShowVideoActivity activity;

    public CancelVideoTask(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (activity.videoPath != null) {
            File video = new File(activity.videoPath);
            // Only a successful delete is passed to MediaScanner; a null path or a failed delete
            // still closes the screen.
            if (video.delete()) {
                new MediaScanner(activity.getApplicationContext(), video.getPath());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.finish();
        // 0 means no enter animation for the screen below; activity_out plays on the closing one.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
