package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;

import java.util.TimerTask;

/**
 * Timer task of the capture countdown: takes the picture on the UI thread while focusHideTask is set.
 */
public class PreviewTimerTask extends TimerTask {
    public final CameraPreviewActivity activity;

    public PreviewTimerTask(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs off the UI thread, so the work is posted. focusHideTask is read when the
        // posted code runs, so clearing it first skips the picture.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.focusHideTask != null) {
                    activity.takePicture();
                }
            }
        });
    }
}
