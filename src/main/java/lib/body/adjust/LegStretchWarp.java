/*
 * Works on an int pixel copy: rows above the band are copied as they are, rows below shift down by
 * extra, and the band rows are resampled vertically by blending neighbour rows; the result is a
 * new mutable ARGB_8888 bitmap.
 */
package lib.body.adjust;

import android.graphics.Bitmap;

/**
 * Longer legs: the rows from top to bottom are stretched by 1 + amount (amount -0.5..0.5; below 0
 * they shrink), the rows below move with them; the photo keeps its width and its height changes.
 */
public class LegStretchWarp {

    public static Bitmap apply(Bitmap src, int top, int bottom, float amount) {
        int w = src.getWidth(), h = src.getHeight();
        top = Math.max(0, Math.min(h, top));
        bottom = Math.max(top, Math.min(h, bottom));
        int band = bottom - top;
        // E.g. top 400, bottom 600 and amount 0.1 give band 200, extra 20 and a 1020-row result
        // whose old rows 600..999 land at 620..1019.
        int extra = Math.round(band * amount);
        // Returns the input object itself when nothing would change or the band would shrink to no
        // rows.
        if (extra == 0 || band + extra < 1) {
            return src;
        }
        int outH = h + extra;
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = new int[w * outH];
        System.arraycopy(in, 0, out, 0, w * top);
        System.arraycopy(in, w * bottom, out, w * (bottom + extra), w * (h - bottom));
        float scale = band / (float) (band + extra);
        for (int y = 0; y < band + extra; y++) {
            // Clamped to 0 below and band - 1 above, so rows y0 and y1 stay inside the band; the
            // last output row of the example reads source row 199.
            float sy = Math.min(band - 1f, (y + 0.5f) * scale - 0.5f);
            int y0 = (int) Math.floor(Math.max(0, sy));
            int y1 = Math.min(band - 1, y0 + 1);
            float f = Math.max(0, sy) - y0;
            int row0 = (top + y0) * w, row1 = (top + y1) * w, dst = (top + y) * w;
            for (int x = 0; x < w; x++) {
                out[dst + x] = Pixels.mix(in[row0 + x], in[row1 + x], f);
            }
        }
        return Bitmap.createBitmap(out, w, outH, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
