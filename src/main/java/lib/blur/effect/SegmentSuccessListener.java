/*
 * Turns a segmentation mask into an overlay bitmap the same size as the source pixels. The mask's
 * float buffer is read in step with a row-major walk over the image, and the result or null is
 * stored on the activity before stopped is set.
 */
package lib.blur.effect;

import android.graphics.Bitmap;

import com.bramerel.blur.BlurActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import java.nio.ByteBuffer;

/**
 * The selfie segmenter's mask: pixels whose confidence is above 0.3 keep the source colour, the
 * rest turn transparent; the result becomes the sharp overlay. stopped is set last.
 */
public class SegmentSuccessListener implements OnSuccessListener<Object> {
    public final BlurActivity activity;
    public final int height;
    public final int width;
    /**
     * outPixels and pixels are width * height row-major arrays; every entry of outPixels is
     * written.
     */
    public final int[] outPixels;
    public final int[] pixels;

    public SegmentSuccessListener(BlurActivity activity, int height, int width, int[] outPixels, int[] pixels) {
        this.activity = activity;
        this.height = height;
        this.width = width;
        this.outPixels = outPixels;
        this.pixels = pixels;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            d.r.e.b.d.a mask = (d.r.e.b.d.a) result;
            ByteBuffer buffer = mask.a;
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    int index = width * h + w;
                    // Because of the && order, getFloat runs only where w < mask.b and h < mask.c,
                    // so the buffer moves one float per such pixel, row by row. Every other pixel
                    // becomes 0, which is fully transparent.
                    boolean inside = w < mask.b && h < mask.c;
                    outPixels[index] = inside && buffer.getFloat() > 0.3f ? pixels[index] : 0;
                }
            }
            activity.overlayBitmap = Bitmap.createBitmap(outPixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception | OutOfMemoryError e) {
            activity.overlayBitmap = null;
        }
        activity.stopped = true;
    }
}
