/*
 * Provides two helpers on packed 32-bit pixels: mix blends two pixels linearly, and sample builds
 * a bilinear lookup from three mix calls.
 */
package lib.body.adjust;

/** Pixel sampling shared by the body warps. */
public class Pixels {

    /** a and b mixed channel by channel, f of the way to b. */
    public static int mix(int a, int b, float f) {
        // f at or below 0 returns a untouched and skips the channel loop.
        if (f <= 0) return a;
        int r = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            // All four bytes, alpha included, are blended and rounded; e.g. 0xFF000000 and
            // 0xFFFFFFFF at f 0.5 give 0xFF808080.
            r |= (Math.round(ca + (cb - ca) * f) & 0xFF) << shift;
        }
        return r;
    }

    /** The w x h image in px at (x, y), bilinear, clamped at the edges. */
    public static int sample(int[] px, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        // After clamping both are non-negative, so the cast floors; x 2.25 reads columns 2 and 3
        // with fx 0.25.
        int x0 = (int) x, y0 = (int) y;
        int x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        return mix(mix(px[y0 * w + x0], px[y0 * w + x1], fx), mix(px[y1 * w + x0], px[y1 * w + x1], fx), fy);
    }
}
