/*
 * Turns the segmenter result into the activity's cut-out: the float buffer from mask.a is read row
 * by row and combined with the photo's pixels into colors, which becomes a mutable bitmap. Any
 * failure, even running out of memory, leaves a null cut-out, and segmentDone is set either way.
 */
package app.spiral;

import android.graphics.Bitmap;

import com.garromex.SpiralActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import java.nio.ByteBuffer;

/**
 * The selfie segmenter's mask: pixels whose confidence is above 0.3 keep the photo's colour, the
 * rest turn transparent; the result is the cut-out. segmentDone is set last.
 */
public class SegmentSuccessListener implements OnSuccessListener<Object> {
    public final SpiralActivity activity;
    public final int height;
    public final int width;
    public final int[] colors;
    public final int[] pixels;

    public SegmentSuccessListener(SpiralActivity.LoadImageTask task, int height, int width, int[] colors, int[] pixels) {
        this.activity = task.activity;
        this.height = height;
        this.width = width;
        this.colors = colors;
        this.pixels = pixels;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            d.r.e.b.d.a mask = (d.r.e.b.d.a) result;
            ByteBuffer buffer = mask.a;
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    // colors and pixels must hold width * height entries; for example, with width
                    // 4, the point w=1, h=1 has index 4*1+1 = 5.
                    int index = width * h + w;
                    // Because && short-circuits, getFloat runs only for positions inside mask.b by
                    // mask.c, so the buffer is used up in order and only for those. A buffer that
                    // runs out throws, and the catch leaves a null cut-out.
                    boolean inside = w < mask.b && h < mask.c;
                    // The test is strictly greater than, so 0.31 keeps the pixel and exactly 0.3
                    // gives 0, a fully transparent pixel.
                    colors[index] = inside && buffer.getFloat() > 0.3f ? pixels[index] : 0;
                }
            }
            // createBitmap from an int array gives an immutable bitmap; copy makes a mutable one.
            activity.cutoutBitmap = Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception | OutOfMemoryError e) {
            activity.cutoutBitmap = null;
        }
        activity.segmentDone = true;
    }
}
