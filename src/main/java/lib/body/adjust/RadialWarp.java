/*
 * Copies the pixels once, warps each circle in turn by bilinear sampling with Pixels.sample, and
 * returns a new mutable ARGB_8888 bitmap.
 */
package lib.body.adjust;

import android.graphics.Bitmap;

/**
 * The circle warps: inside the circle (cx, cy, radius) each pixel shows the content from
 * distance d * (1 + strength * (1 - (d / radius)^2)) from the centre. A positive strength pulls
 * the content toward the centre (slim waist), a negative one pushes it out (plump); outside the
 * circle nothing changes.
 */
public class RadialWarp {

    public static Bitmap apply(Bitmap src, float[] circles, float strength) {
        int w = src.getWidth(), h = src.getHeight();
        // The array holds centre pairs followed by one shared radius, so [x1, y1, x2, y2, r] warps
        // two circles of radius r.
        float radius = circles[circles.length - 1];
        // Zero strength or a radius below 1 returns the input object itself.
        if (strength == 0 || radius < 1) {
            return src;
        }
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        for (int i = 0; i + 1 < circles.length - 1; i += 2) {
            float cx = circles[i], cy = circles[i + 1];
            // Only the circle's bounding box, clamped to the image, is visited.
            int x0 = Math.max(0, (int) (cx - radius)), x1 = Math.min(w - 1, (int) Math.ceil(cx + radius));
            int y0 = Math.max(0, (int) (cy - radius)), y1 = Math.min(h - 1, (int) Math.ceil(cy + radius));
            // Each circle reads from a snapshot of the result so far, so overlapping circles stack
            // instead of both reading the original.
            int[] from = out.clone();
            for (int y = y0; y <= y1; y++) {
                for (int x = x0; x <= x1; x++) {
                    float dx = x - cx, dy = y - cy;
                    float d2 = (dx * dx + dy * dy) / (radius * radius);
                    if (d2 >= 1) continue;
                    // k falls from 1 + strength at the centre to 1 at the rim, so the edge joins
                    // smoothly; radius 100, strength 0.5 and d 50 give d2 0.25 and k 1.375, read
                    // from distance 68.75.
                    float k = 1 + strength * (1 - d2);
                    out[y * w + x] = Pixels.sample(from, w, h, cx + dx * k, cy + dy * k);
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }
}
