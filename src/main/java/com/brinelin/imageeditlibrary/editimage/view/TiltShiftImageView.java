/*
 * Blends each pixel between the original and a box-blurred copy, with a weight that depends only
 * on the row's distance from focusY. The view keeps the source; refresh builds a preview at most
 * 400 px wide and scales the radius down in step, so the preview looks like the full-size result.
 * Touches update focusY on every event but recompute only on ACTION_UP. apply and blur are static
 * and also serve full-size rendering.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Tilt-shift: a horizontal band around focusY (0..1 of the height) stays sharp, the rest is
 * box-blurred with the given radius, fading in over the band's half height. Dragging moves the
 * band.
 */
public class TiltShiftImageView extends ImageView {
    public float focusY = 0.5f;
    public float bandHeight = 0.2f;
    public int radius = 8;
    private Bitmap source;

    public TiltShiftImageView(Context context) {
        this(context, null);
    }

    public TiltShiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(Bitmap source) {
        this.source = source;
        refresh();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        refresh();
    }

    public void refresh() {
        if (source != null) {
            // The height keeps the aspect ratio in integer math: 1600×1200 becomes 400×300, and
            // the height never drops below 1.
            Bitmap preview = source.getWidth() > 400
                    ? Bitmap.createScaledBitmap(source, 400, Math.max(1, source.getHeight() * 400 / source.getWidth()), true) : source;
            // Example: a source 1600 wide with radius 8 gives a preview 400 wide and radius
            // 8·400/1600 = 2. A source 400 wide or less is used as is, with the radius unchanged,
            // and the radius never drops below 1.
            setImageBitmap(apply(preview, focusY, bandHeight, Math.max(1, radius * preview.getWidth() / Math.max(1, source.getWidth()))));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() > 0) {
            // Clamped to 0..1, so a drag past the view's edge pins the band at the top or bottom.
            focusY = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
            if (event.getAction() == MotionEvent.ACTION_UP) {
                refresh();
            }
        }
        return true;
    }

    public static Bitmap apply(Bitmap source, float focusY, float bandHeight, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = boxBlur(pixels, w, h, Math.max(1, radius));
        int[] out = new int[w * h];
        float center = focusY * h;
        float half = bandHeight * h / 2f;
        for (int y = 0; y < h; y++) {
            float d = Math.abs(y - center);
            // t is 0 inside the band and rises linearly to 1 over a further half-band. Example: h
            // 1000, focusY 0.5, bandHeight 0.2 give centre 500 and half 100, so row 650 has d 150
            // and t = 50/100 = 0.5, an even mix. Math.max(1f, half) avoids dividing by zero when
            // the band is empty.
            float t = d <= half ? 0f : Math.min(1f, (d - half) / Math.max(1f, half));
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                out[i] = mix(pixels[i], blurred[i], t);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The bitmap box-blurred with the radius. */
    public static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createBitmap(boxBlur(pixels, w, h, Math.max(1, radius)), w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Interpolates each of the four 8-bit channels, alpha included, separately; the mask keeps
     * each rounded value inside its byte.
     */
    private static int mix(int a, int b, float t) {
        int r = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            r |= (Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return r;
    }

    /**
     * A horizontal pass followed by a vertical one approximates a square box average at far less
     * cost per pixel.
     */
    private static int[] boxBlur(int[] src, int w, int h, int radius) {
        int[] tmp = new int[w * h];
        int[] dst = new int[w * h];
        pass(src, tmp, w, h, radius, true);
        pass(tmp, dst, w, h, radius, false);
        return dst;
    }

    private static void pass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // The window is cut at the line's ends and n counts only samples inside it, so
                // edge pixels average fewer neighbours instead of reading outside the array.
                // Example: radius 2 at i 0 averages k 0..2, so n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = horizontal ? src[line * w + k] : src[k * w + line];
                    // Sums are kept in long; alpha is read with >>> so it comes out as 0..255, not
                    // negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                int v = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                if (horizontal) {
                    dst[line * w + i] = v;
                } else {
                    dst[i * w + line] = v;
                }
            }
        }
    }
}
