/*
 * Defers adding a sticker to a StickerView until run() is called. The constructor used decides
 * whether run() places the sticker at a numbered position or maps it onto given corner points.
 */
package app.sticker.icon;

import com.bramerel.sticker.StickerView;

/** Adds a sticker once the view has its size: at a position, or onto four corner points. */
public class AddStickerRunnable implements Runnable {

    private final StickerView stickerView;
    private final Sticker sticker;
    private final int position;
    /**
     * Null selects the position form in run(). When points is set, run() ignores position.
     */
    private final float[] points;

    public AddStickerRunnable(StickerView stickerView, Sticker sticker, int position) {
        this.stickerView = stickerView;
        this.sticker = sticker;
        this.position = position;
        this.points = null;
    }

    public AddStickerRunnable(StickerView stickerView, Sticker sticker, float[] points) {
        this.stickerView = stickerView;
        this.sticker = sticker;
        // Position is set to 1 but never read, because run() takes the points branch whenever
        // points is non-null.
        this.position = 1;
        this.points = points;
    }

    @Override
    public void run() {
        if (points != null) {
            stickerView.addStickerImmediately(sticker, points);
        } else {
            stickerView.addStickerImmediately(sticker, position);
        }
    }
}
