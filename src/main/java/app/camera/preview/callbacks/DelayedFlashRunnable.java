/*
 * Re-checks collage mode when it runs, so if collage was left before the post fires, flashButton2
 * is left as it is. A missing flashButton2 is skipped.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Posted after collage mode starts: the ratio change refreshes the rear flash button, so it is
 * greyed out and made unclickable again once that has run.
 */
public class DelayedFlashRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public DelayedFlashRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.flashButton2 != null && activity.isCollageEnabled) {
            activity.flashButton2.setImageResource(R.drawable.ic_flash_useless);
            // A fixed colour tint over the useless-flash icon, and with clicks turned off the
            // button only shows that flash is unavailable.
            activity.flashButton2.setColorFilter(0xFF9D9D9D);
            activity.flashButton2.setClickable(false);
        }
    }
}
