/*
 * processHDR first checks its input and works out each image's mean luminance through
 * meanLuminance. It sorts the images if asked, then sets each image's exposure to its mean over
 * the mean of the middle image. merge then works through the images in horizontal strips,
 * combining each colour channel into a weighted radiance. It looks that radiance up in a table
 * that toneCurve builds once per call and writes the result into the target bitmap. The
 * RenderScript context is created once and reused on later calls. After one failure this processor
 * counts luminance in Java for good.
 */
package com.camera.function.main.hdr;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicHistogram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Merges differently exposed shots of one scene into one picture. Each image's exposure relative
 * to the middle one is estimated from its mean luminance (a RenderScript histogram where
 * RenderScript runs, else counted in Java); every pixel's radiance is the average of the shots'
 * values divided by their exposure, weighted towards well exposed values; the radiance is then
 * tone mapped back to 0..255.
 */
public class HDRProcessor {
    public enum TonemappingAlgorithm {
        TONEMAPALGORITHM_CLAMP,
        TONEMAPALGORITHM_EXPONENTIAL,
        TONEMAPALGORITHM_REINHARD
    }

    /** Told the order (darkest first) in which processHDR put the input when it sorted it. */
    public interface SortCallback {
        void sortOrder(List<Integer> order);
    }

    /**
     * Rows handled per strip. It bounds the scratch memory to (n + 1) × width × 64 ints, whatever
     * the image height.
     */
    private static final int STRIP = 64;

    public final Context context;
    private RenderScript renderScript;
    private boolean renderScriptFailed;

    public HDRProcessor(Context context) {
        this.context = context;
    }

    /**
     * Merges bitmaps (at least two, all one size). With assumeSorted false they are first sorted
     * darkest first. The result goes into output when it is given; otherwise into the middle
     * image (a mutable copy of it if it is immutable), which is put at index 0 of the list.
     * releaseBitmaps recycles the other input images and leaves only the result in the list.
     * hdrAlpha (0..1) sets how far the Reinhard and exponential curves lift the shadows.
     */
    public void processHDR(List<Bitmap> bitmaps, boolean releaseBitmaps, Bitmap output, boolean assumeSorted,
                           SortCallback sortCallback, float hdrAlpha, TonemappingAlgorithm algorithm) throws HDRProcessorException {
        int n = bitmaps.size();
        // Fewer than two images is refused before any bitmap is read.
        if (n < 2) {
            throw new HDRProcessorException(HDRProcessorException.INVALID_N_IMAGES);
        }
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                throw new HDRProcessorException(HDRProcessorException.UNEQUAL_SIZES);
            }
        }
        // The working list is a copy, so sorting never reorders the caller's list; the release
        // loops below walk the caller's list.
        List<Bitmap> images = new ArrayList<>(bitmaps);
        final double[] means = new double[n];
        for (int i = 0; i < n; i++) {
            // The floor of 0.5 keeps an all-black frame from giving a zero mean, which would make
            // the exposure division by means[base] divide by zero.
            means[i] = Math.max(meanLuminance(images.get(i)), 0.5);
        }
        if (!assumeSorted) {
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                order.add(i);
            }
            // Indices are sorted by mean, darkest first. order.get(i) is then the original index
            // of the i-th darkest image, and that list is what the callback receives.
            Collections.sort(order, (a, b) -> Double.compare(means[a], means[b]));
            List<Bitmap> sorted = new ArrayList<>();
            double[] sortedMeans = new double[n];
            for (int i = 0; i < n; i++) {
                sorted.add(images.get(order.get(i)));
                sortedMeans[i] = means[order.get(i)];
            }
            images = sorted;
            // means is final because the comparator above captures it, so the sorted values are
            // copied into it rather than the array being replaced.
            System.arraycopy(sortedMeans, 0, means, 0, n);
            if (sortCallback != null) {
                sortCallback.sortOrder(order);
            }
        }
        // The base image is the middle one, or the lower of the two middles. n=3 gives 1, n=2
        // gives 0 and n=4 gives 1.
        int base = (n - 1) / 2;
        float[] exposure = new float[n];
        for (int i = 0; i < n; i++) {
            // Means of 40, 100 and 200 give exposures of 0.4, 1 and 2, so the base image always
            // has exposure 1.
            exposure[i] = (float) (means[i] / means[base]);
        }
        Bitmap target = output;
        if (target == null) {
            Bitmap middle = images.get(base);
            // setPixels needs a mutable bitmap. When the middle image is mutable it is written in
            // place, so its pixels are lost to the caller.
            target = middle.isMutable() ? middle : middle.copy(Bitmap.Config.ARGB_8888, true);
        }
        merge(images, exposure, target, width, height, hdrAlpha, algorithm);
        if (output == null) {
            if (releaseBitmaps) {
                for (Bitmap bitmap : bitmaps) {
                    // The target may be the middle input itself, so it is skipped to avoid
                    // recycling the result.
                    if (bitmap != target) {
                        bitmap.recycle();
                    }
                }
                bitmaps.clear();
                bitmaps.add(target);
            } else {
                // Without release the result is inserted at the front and the inputs stay; the
                // list grows by one.
                bitmaps.add(0, target);
            }
        } else if (releaseBitmaps) {
            // With an output bitmap the result lives outside the list, so every input is recycled
            // and the list is left empty.
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            bitmaps.clear();
        }
    }

    private void merge(List<Bitmap> images, float[] exposure, Bitmap target, int width, int height, float alpha, TonemappingAlgorithm algorithm) {
        int n = images.size();
        // The buffers are allocated once and reused for every strip.
        int[][] rows = new int[n][width * STRIP];
        int[] out = new int[width * STRIP];
        float[] curve = toneCurve(alpha, algorithm);
        for (int y = 0; y < height; y += STRIP) {
            // The last strip may be shorter. For example, a height of 1000 gives strips starting
            // at 0 through 960, with 40 lines in the last one.
            int lines = Math.min(STRIP, height - y);
            for (int i = 0; i < n; i++) {
                images.get(i).getPixels(rows[i], 0, width, 0, y, width, lines);
            }
            for (int p = 0; p < width * lines; p++) {
                // Alpha is always opaque. The alpha of the inputs is ignored.
                int result = 0xff000000;
                // Shifts 16, 8 and 0 handle red, green and blue in turn.
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float sum = 0;
                    float weights = 0;
                    for (int i = 0; i < n; i++) {
                        int v = (rows[i][p] >> shift) & 0xff;
                        // A tent weight that is 1 at 127.5 and falls to 0 at 0 and 255 favours
                        // mid-tone values. v=64 gives about 0.50. The 0.02 floor keeps weights
                        // above zero even when every shot is clipped.
                        float w = Math.max(1.0F - Math.abs(v / 127.5F - 1.0F), 0.02F);
                        // Dividing by the exposure brings each shot onto the base image's scale. A
                        // value of 200 from a shot with exposure 2 counts as 100.
                        sum += w * v / exposure[i];
                        weights += w;
                    }
                    // The curve is indexed by radiance × 4, with a quarter-step resolution. A
                    // radiance of 300 gives index 1200. Anything above 2040 lands on the last
                    // entry.
                    int index = Math.min((int) (sum / weights * 4.0F), curve.length - 1);
                    result |= Math.round(curve[index]) << shift;
                }
                out[p] = result;
            }
            target.setPixels(out, 0, width, 0, y, width, lines);
        }
    }

    /** Maps radiance*4 (radiance 255 = the middle image's white) to an output value 0..255. */
    static float[] toneCurve(float alpha, TonemappingAlgorithm algorithm) {
        float[] curve = new float[4 * 255 * 8 + 1];
        // The floor of 0.01 keeps the exponential and Reinhard formulas from dividing by zero when
        // hdrAlpha is 0.
        float a = Math.max(alpha, 0.01F);
        for (int i = 0; i < curve.length; i++) {
            // l is 1.0 at a radiance of 255, which is the base image's white. All three curves map
            // l=1 to 255 and clamp values above it.
            float l = i / 4.0F / 255.0F;
            float v;
            if (algorithm == TonemappingAlgorithm.TONEMAPALGORITHM_CLAMP) {
                v = Math.min(l, 1.0F);
            } else if (algorithm == TonemappingAlgorithm.TONEMAPALGORITHM_EXPONENTIAL) {
                v = (float) ((1.0 - Math.exp(-l / a)) / (1.0 - Math.exp(-1.0 / a)));
            } else {
                // Reinhard with a=0.5 maps l=0.25 to 0.25 × 1.5 / 0.75 = 0.5, that is 127.5,
                // lifting a quarter-level shadow to mid-grey.
                v = l * (1.0F + a) / (l + a);
            }
            curve[i] = Math.min(Math.max(v, 0.0F), 1.0F) * 255.0F;
        }
        return curve;
    }

    /** Mean luminance 0..255, from a RenderScript histogram when RenderScript runs here. */
    double meanLuminance(Bitmap bitmap) {
        int[] histogram = null;
        // Once RenderScript has failed, this processor never tries it again.
        if (!renderScriptFailed) {
            try {
                if (renderScript == null) {
                    renderScript = RenderScript.create(context);
                }
                Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
                Allocation counts = Allocation.createSized(renderScript, Element.U32(renderScript), 256);
                // The Dot kernel builds a single-channel histogram of a weighted sum of each
                // pixel's colour channels.
                ScriptIntrinsicHistogram script = ScriptIntrinsicHistogram.create(renderScript, Element.U8_4(renderScript));
                script.setOutput(counts);
                script.forEach_Dot(input);
                histogram = new int[256];
                counts.copyTo(histogram);
                input.destroy();
                counts.destroy();
            } catch (RuntimeException | LinkageError e) {
                renderScriptFailed = true;
                // Any partial histogram is discarded, so the Java count starts from zero.
                histogram = null;
            }
        }
        if (histogram == null) {
            histogram = new int[256];
            int width = bitmap.getWidth();
            int[] row = new int[width];
            for (int y = 0; y < bitmap.getHeight(); y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                for (int c : row) {
                    // The weights 77, 151 and 28 add up to 256, so shifting right by 8 keeps the
                    // result in 0..255. White gives 255 × 256 >> 8 = 255.
                    histogram[(((c >> 16) & 0xff) * 77 + ((c >> 8) & 0xff) * 151 + (c & 0xff) * 28) >> 8]++;
                }
            }
        }
        long total = 0;
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            total += histogram[i];
            sum += (long) i * histogram[i];
        }
        // A bitmap with no pixels gives 0, which processHDR then raises to 0.5.
        return total == 0 ? 0 : (double) sum / total;
    }
}
