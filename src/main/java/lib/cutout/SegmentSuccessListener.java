/*
 * Runs when the segmenter succeeds. It walks the height×width image row by row, filling output
 * either from input or with 0. It then wraps output in an ARGB_8888 bitmap and stores it on the
 * activity, setting the static isReady only when all of that works.
 */
package lib.cutout;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.OnSuccessListener;
import com.jalrevik.CutOutEditActivity;

import java.nio.ByteBuffer;

/**
 * Builds the cut-out from the segmenter's confidence mask: a source pixel stays where its value is
 * above 0.3, every other pixel (and any pixel outside the mask) becomes fully transparent. The
 * done flag isCancelled is set last.
 */
public class SegmentSuccessListener implements OnSuccessListener<d.r.e.b.d.a> {
    public final CutOutEditActivity activity;
    public final int height;
    public final int width;
    /**
     * Must hold at least width×height ints; it is filled in place and then used as the bitmap's
     * pixel source.
     */
    public final int[] output;
    public final int[] input;

    public SegmentSuccessListener(CutOutEditActivity activity, int height, int width, int[] output, int[] input) {
        this.activity = activity;
        this.height = height;
        this.width = width;
        this.output = output;
        this.input = input;
    }

    @Override
    public void onSuccess(d.r.e.b.d.a mask) {
        try {
            ByteBuffer buffer = mask.a;
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    int index = i * width + j;
                    boolean inside = i < mask.c && j < mask.b;
                    // The mask is read as rows of b four-byte floats. For width 100 and b 80,
                    // pixel (2,5) reads byte (2*80+5)*4 = 660 and writes output[205]. The value 0
                    // is fully transparent black.
                    output[index] = inside && buffer.getFloat((i * mask.b + j) * 4) > 0.3f ? input[index] : 0;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(output, 0, width, 0, 0, width, height);
            activity.segmentResult = bitmap;
            CutOutEditActivity.isReady = true;
        } catch (Exception | OutOfMemoryError e) {
            activity.segmentResult = null;
        }
        activity.isCancelled = true;
    }
}
