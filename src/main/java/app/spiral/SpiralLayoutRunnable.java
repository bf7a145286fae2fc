/*
 * Runs after layout, reading the photo view's bitmap rectangle and the layout size, and passes the
 * resulting rectangle to both spiral layers.
 */
package app.spiral;

import android.graphics.RectF;

import com.garromex.SpiralActivity;

/**
 * Once the photo is laid out: imageRect becomes the photo's rectangle on screen (the whole image
 * layout when the photo fills it, which is full-image mode), and both spiral layers take it.
 */
public class SpiralLayoutRunnable implements Runnable {
    public final SpiralActivity activity;

    public SpiralLayoutRunnable(SpiralActivity.LoadImageTask task) {
        this.activity = task.activity;
    }

    @Override
    public void run() {
        RectF rect = activity.backImage.getBitmapRect();
        int w = activity.imageLayout.getWidth();
        int h = activity.imageLayout.getHeight();
        // A null or empty rectangle, for example before a bitmap is set, falls back to the whole
        // layout, which then counts as full-image mode.
        if (rect == null || rect.isEmpty()) {
            rect = new RectF(0, 0, w, h);
        }
        // The copy keeps imageRect unchanged by any later change to the rectangle the view
        // returned.
        activity.imageRect = new RectF(rect);
        // Rounding tolerates fractional sizes: a width of 1079.6 in a 1080 layout rounds to 1080
        // and counts as filling. Both sides must fill.
        activity.fullImageMode = Math.round(rect.width()) >= w && Math.round(rect.height()) >= h;
        activity.backgroundView.setImageRect(activity.imageRect);
        activity.foregroundView.setImageRect(activity.imageRect);
    }
}
