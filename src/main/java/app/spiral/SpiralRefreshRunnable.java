/*
 * Sends the activity's current back and front bitmaps to their layers.
 */
package app.spiral;

import com.garromex.SpiralActivity;

/** Puts the current spiral (the built-in default at first) on both layers inside imageRect. */
public class SpiralRefreshRunnable implements Runnable {
    public final SpiralActivity activity;

    public SpiralRefreshRunnable(SpiralActivity.LoadImageTask task) {
        this.activity = task.activity;
    }

    @Override
    public void run() {
        // The order matters: reset first, then the rectangle, then the bitmap, with refresh last
        // so the redraw uses the new values. The background layer goes before the foreground, as
        // in SpiralResDownloadCallback.apply.
        activity.backgroundView.reset();
        activity.backgroundView.setImageRect(activity.imageRect);
        activity.backgroundView.setSpiralBitmap(activity.backBitmap);
        activity.backgroundView.refresh();
        activity.foregroundView.reset();
        activity.foregroundView.setImageRect(activity.imageRect);
        activity.foregroundView.setSpiralBitmap(activity.frontBitmap);
        activity.foregroundView.refresh();
    }
}
