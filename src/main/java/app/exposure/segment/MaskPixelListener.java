/*
 * Turns a segmentation result into a cut-out bitmap by keeping source pixels whose mask value is
 * above 0.3 and clearing every other pixel. It is the success listener that SegmentTask attaches
 * on its lower-SDK path. It writes the host activity's resultBitmap and
 * CutOutEditActivity.isReady, then sets isFinished, which the task's polling loop waits for.
 */
package app.exposure.segment;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.jalrevik.CutOutEditActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import java.nio.ByteBuffer;

public class MaskPixelListener implements OnSuccessListener {

    public final SegmentTask task;
    public final int height;
    public final int width;
    public final int[] outPixels;
    public final int[] maskPixels;
    public final Bitmap fallbackBitmap;


    public MaskPixelListener(SegmentTask task, int height, int width, int[] outPixels, int[] maskPixels, Bitmap bitmap) {
        this.task = task;
        this.height = height;
        this.width = width;
        this.outPixels = outPixels;
        this.maskPixels = maskPixels;
        this.fallbackBitmap = bitmap;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public void onSuccess(Object result) {
        d.r.e.b.d.a mask = (d.r.e.b.d.a) result;
        try {
            if (mask != null) {
                ByteBuffer buffer = mask.a;
                int maskWidth = mask.b;
                int maskHeight = mask.c;
                // RectF.contains excludes the right and bottom edges, so a pixel counts only when
                // w < maskWidth and h < maskHeight.
                RectF rectF = new RectF(0.0f, 0.0f, maskWidth, maskHeight);
                for (int h = 0; h < this.height; h++) {
                    for (int w = 0; w < this.width; w++) {
                        // The index is row-major, so pixel w=3, h=2 in a 10-wide image is at 23.
                        int index = (this.width * h) + w;
                        // One float is read for each pixel inside the mask rectangle, in row
                        // order. With a 100-wide mask on a 120-wide image, each row reads 100
                        // floats, and columns 100 to 119 are set to 0.
                        if (rectF.contains(w, h)) {
                            // keep the pixel only where the mask confidence is high enough
                            if (buffer.getFloat() > 0.3d) {
                                // For example, a mask value of 0.5 keeps the source pixel and 0.2
                                // replaces it with 0, which is fully transparent in ARGB.
                                this.outPixels[index] = this.maskPixels[index];
                            } else {
                                this.outPixels[index] = 0;
                            }
                        } else {
                            this.outPixels[index] = 0;
                        }
                    }
                }
                // isReady becomes true only on this path, after the masked bitmap has been built.
                this.task.host.activity.resultBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                this.task.host.activity.resultBitmap.setPixels(this.outPixels, 0, this.width, 0, 0, this.width, this.height);
                CutOutEditActivity.isReady = true;
            } else {
                this.task.host.activity.resultBitmap = this.fallbackBitmap;
                CutOutEditActivity.isReady = false;
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any exception or out-of-memory error while reading the buffer or building the bitmap
            // falls back to the unmasked bitmap.
            this.task.host.activity.resultBitmap = this.fallbackBitmap;
            CutOutEditActivity.isReady = false;
        }
        // isFinished is set last on every path, after resultBitmap, because the polling task
        // returns resultBitmap as soon as it sees this flag.
        this.task.host.activity.isFinished = true;
    }

}
