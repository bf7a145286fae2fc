/*
 * Builds one column map and applies it to every row with Pixels.sample, so only horizontal
 * positions move; the result is a new mutable ARGB_8888 bitmap.
 */
package lib.body.adjust;

import android.graphics.Bitmap;

/**
 * Slim body: the columns from left to right are narrowed about their middle by amount (-0.5..0.5;
 * below 0 they widen), the columns outside stretch or shrink to fill; the size stays.
 */
public class SlimBodyWarp {

    public static Bitmap apply(Bitmap src, int left, int right, float amount) {
        int w = src.getWidth(), h = src.getHeight();
        left = Math.max(0, Math.min(w, left));
        right = Math.max(left, Math.min(w, right));
        // A zero amount or a band under 2 columns returns the input object itself.
        if (amount == 0 || right - left < 2) {
            return src;
        }
        // The band's half-width scales by 1 - 0.6 * amount: left 400, right 600 and amount 0.5
        // give half 70, so output columns 430..570 show source columns 400..600.
        float c = (left + right) / 2f, half = (right - left) / 2f * (1 - amount * 0.6f);
        // Keeping nl at least 1 and nr at most w - 1 stops the outer pieces of the map from
        // dividing by zero.
        float nl = Math.max(1, c - half), nr = Math.min(w - 1, c + half);
        // For each output column, the source column it shows: piecewise linear over 0, nl, nr, w.
        float[] map = new float[w];
        for (int x = 0; x < w; x++) {
            if (x < nl) map[x] = x * left / nl;
            else if (x <= nr) map[x] = left + (x - nl) * (right - left) / (nr - nl);
            else map[x] = right + (x - nr) * (w - right) / (w - nr);
        }
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[y * w + x] = Pixels.sample(in, w, h, map[x], y);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
