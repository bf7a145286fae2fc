/*
 * Turns a person segmentation mask into a cut-out bitmap. A pixel of the input array is copied to
 * the output array where the mask value is above 0.3; elsewhere it is set to 0, which is fully
 * transparent in ARGB_8888. The output becomes task.bitmap. A null mask, an exception or an
 * OutOfMemoryError falls back to the original ImageState bitmap. In every case resultBitmap is
 * scaled to the stored size and done is set, which ends SegmentTask's wait.
 */
package app.save.image;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.google.android.gms.tasks.OnSuccessListener;

import app.scenes.model.ImageState;
import app.scenes.util.BitmapScaler;
import app.vision.ml.core.segment.SegmentMask;

import java.nio.ByteBuffer;

public class MaskSuccessListener implements OnSuccessListener<SegmentMask> {
    public final SegmentTask task;
    public final int height;
    public final int width;
    public final int[] output;
    public final int[] input;
    public final ImageState state;

    /**
     * The first int is stored as height and the second as width; SegmentTask passes the bitmap's
     * height first, so both fields match the bitmap.
     */
    public MaskSuccessListener(SegmentTask segmentTask, int w, int h, int[] output, int[] input, ImageState imageState) {
        this.task = segmentTask;
        this.height = w;
        this.width = h;
        this.output = output;
        this.input = input;
        this.state = imageState;
    }

    @Override
    public void onSuccess(SegmentMask mask) {
        try {
            if (mask != null) {
                ByteBuffer byteBuffer = mask.buffer;
                int maskWidth = mask.width;
                int maskHeight = mask.height;
                RectF maskRectf = new RectF(0, 0, maskWidth, maskHeight);
                for (int i = 0; i < height; ++i) {
                    for (int j = 0; j < width; ++j) {
                        //获取语义掩码的置信度
                        //将置信度背景颜色设置为完全透明
                        final int index = i * width + j;
                        // A float is read from the buffer, in row order, only for pixels inside
                        // the mask bounds. For example, a 100 by 80 mask on a 200 by 150 image
                        // reads 100 floats for each of rows 0 to 79 and leaves every other pixel
                        // transparent.
                        if (maskRectf.contains(j, i)) {
                            float backgroundConfidence = byteBuffer.getFloat();
                            if (backgroundConfidence > 0.3) {
                                output[index] = input[i * width + j];
                            } else {
                                output[index] = 0;
                            }
                        } else {
                            output[index] = 0;
                        }
                    }
                }

                task.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                task.bitmap.setPixels(output, 0, width, 0, 0, width, height);
            } else {
                task.bitmap = state.bitmap;
            }
        } catch (Exception | OutOfMemoryError e) {
            task.bitmap = state.bitmap;
        }
        state.resultBitmap = BitmapScaler.scale(task.bitmap, (int) state.width, (int) state.height);
        task.done = true;
    }
}
