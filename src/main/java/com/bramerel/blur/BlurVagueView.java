/*
 * Applies one of three blurs (radial zoom, directional motion or weighted disc) to a bitmap, using
 * the settings in its public fields. onDraw previews on a copy scaled to the view and recomputes
 * only when the mode or a setting changes. createResultBitmap runs the same apply on the full
 * photo. Lengths and radii are fractions of the image size, so preview and result look alike.
 * Callers must invalidate after changing fields for the preview to update.
 */
package com.bramerel.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lens blurs of the effect engine: 41 radial (radiation), 42 motion (dynamic), 43 lens
 * (classic). The preview is computed at view size; createResultBitmap at the photo's size. Sizes
 * are fractions of the photo, so both look alike.
 */
public class BlurVagueView extends View {
    public BlurActivity activity;
    public Bitmap sourceBitmap;
    /**
     * Chooses the blur in apply: 43 disc, 42 motion, anything else radial.
     */
    public int lensMode = 43;
    /** 41: sharp centre radius (0..100) and zoom divisor (10..100, smaller blurs more). */
    public float radiationDistance = 20, radiationStrength = 28;
    /** 42: direction (−50..50 → −90..90 degrees) and streak length (0..100). */
    public float dynamicDistance = 20, dynamicStrength = 85;
    /** 43: disc radius (0..100) and highlight bloom (0..100). */
    public float classicStrength = 40, classicFilter = 35;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap previewSource, preview;
    private String previewKey;

    public BlurVagueView(Context context) {
        super(context);
    }

    public BlurVagueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(BlurActivity activity) {
        this.activity = activity;
    }

    public void setImage(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Dropping the scaled copy makes the next draw rescale it and recompute the preview.
        previewSource = null;
        invalidate();
    }

    public Bitmap createResultBitmap() {
        return sourceBitmap == null ? null : apply(sourceBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / sourceBitmap.getWidth(), (float) getHeight() / sourceBitmap.getHeight());
        int w = Math.max(1, Math.round(sourceBitmap.getWidth() * scale)), h = Math.max(1, Math.round(sourceBitmap.getHeight() * scale));
        // A change of fitted width rescales the copy and clears the key, so the preview is
        // recomputed.
        if (previewSource == null || previewSource.getWidth() != w) {
            previewSource = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
            previewKey = null;
        }
        String key = lensMode + "," + radiationDistance + "," + radiationStrength + "," + dynamicDistance + ","
                + dynamicStrength + "," + classicStrength + "," + classicFilter;
        if (!key.equals(previewKey)) {
            preview = apply(previewSource);
            previewKey = key;
        }
        float left = (getWidth() - w) / 2f, top = (getHeight() - h) / 2f;
        canvas.drawBitmap(preview, null, new RectF(left, top, left + w, top + h), paint);
    }

    private Bitmap apply(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        if (lensMode == 43) {
            // The disc kernel needs four sums per pixel: it runs at most 1600 px wide, then is scaled back.
            float s = Math.min(1f, 1600f / Math.max(w, h));
            Bitmap work = s < 1f ? Bitmap.createScaledBitmap(src, Math.round(w * s), Math.round(h * s), true) : src;
            int ww = work.getWidth(), wh = work.getHeight();
            int[] px = new int[ww * wh];
            work.getPixels(px, 0, ww, 0, 0, ww, wh);
            // The radius is up to 5% of the longer working side; e.g. strength 40 at 1600 px gives
            // 32 px.
            int r = Math.round(classicStrength / 100f * 0.05f * Math.max(ww, wh));
            Bitmap out = Bitmap.createBitmap(lens(px, ww, wh, r, classicFilter / 100f), ww, wh, Bitmap.Config.ARGB_8888);
            return s < 1f ? Bitmap.createScaledBitmap(out, w, h, true) : out;
        }
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = lensMode == 42 ? motion(px, w, h) : radial(px, w, h);
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Disc (bokeh) blur; bright pixels weigh more as filter rises, as highlights do through a lens. */
    static int[] lens(int[] px, int w, int h, int r, float filter) {
        // Radius 0 returns an unchanged copy.
        if (r < 1) {
            return px.clone();
        }
        // Per-row prefix sums with one extra slot per row: entry y*(w+1)+x+1 holds the weighted
        // sum of row y up to x, so any run costs two reads.
        int n = (w + 1) * h;
        float[] sw = new float[n], sr = new float[n], sg = new float[n], sb = new float[n];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x], i = y * (w + 1) + x;
                int cr = (c >> 16) & 0xff, cg = (c >> 8) & 0xff, cb = c & 0xff;
                float l = (0.299f * cr + 0.587f * cg + 0.114f * cb) / 255f;
                // Weight grows with luminance to the fourth power: at filter 1 a white pixel
                // weighs 9 and mid-grey about 1.5.
                float wt = 1f + filter * 8f * l * l * l * l;
                sw[i + 1] = sw[i] + wt;
                sr[i + 1] = sr[i] + wt * cr;
                sg[i + 1] = sg[i] + wt * cg;
                sb[i + 1] = sb[i] + wt * cb;
            }
        }
        int[] half = new int[2 * r + 1];
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of the disc at each row offset; e.g. r 5 gives 5, 4, 4, 4, 3, 0 for dy 0
            // to 5.
            half[dy + r] = (int) Math.sqrt(r * r - dy * dy);
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float tw = 0, tr = 0, tg = 0, tb = 0;
                for (int dy = -r; dy <= r; dy++) {
                    // Rows past the edges repeat the edge row, while columns are cut at the edges,
                    // so the disc narrows there.
                    int row = Math.max(0, Math.min(h - 1, y + dy)) * (w + 1);
                    int a = row + Math.max(0, x - half[dy + r]), b = row + Math.min(w, x + half[dy + r] + 1);
                    tw += sw[b] - sw[a];
                    tr += sr[b] - sr[a];
                    tg += sg[b] - sg[a];
                    tb += sb[b] - sb[a];
                }
                // Dividing by the total weight normalises; tw is never zero because every weight
                // is at least 1 and each row adds at least one pixel.
                out[y * w + x] = 0xFF000000 | clamp(tr / tw) << 16 | clamp(tg / tw) << 8 | clamp(tb / tw);
            }
        }
        return out;
    }

    /** Averages samples along a line through each pixel, in the direction dynamicDistance sets. */
    int[] motion(int[] px, int w, int h) {
        // dynamicDistance -50..50 times 1.8 gives -90..90 degrees; 0 is horizontal.
        double angle = Math.toRadians(dynamicDistance * 1.8f);
        float len = dynamicStrength / 100f * 0.06f * Math.max(w, h);
        // At most 33 samples, spread evenly over a streak centred on the pixel; e.g. strength 100
        // at 1000 px gives len 60, n 33, samples 1.875 px apart.
        int n = Math.min(32, (int) len) + 1;
        float dx = (float) Math.cos(angle), dy = (float) Math.sin(angle);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sr = 0, sg = 0, sb = 0;
                for (int s = 0; s < n; s++) {
                    // With a single sample the pixel itself is used, avoiding a division by zero.
                    float t = n == 1 ? 0 : len * ((float) s / (n - 1) - 0.5f);
                    int c = px[Math.max(0, Math.min(h - 1, Math.round(y + t * dy))) * w + Math.max(0, Math.min(w - 1, Math.round(x + t * dx)))];
                    sr += (c >> 16) & 0xff;
                    sg += (c >> 8) & 0xff;
                    sb += c & 0xff;
                }
                // The output is opaque; source alpha is dropped.
                out[y * w + x] = 0xFF000000 | (sr / n) << 16 | (sg / n) << 8 | (sb / n);
            }
        }
        return out;
    }

    /** Zoom blur toward the centre; a disc of radiationDistance stays sharp. */
    int[] radial(int[] px, int w, int h) {
        float cx = w / 2f, cy = h / 2f;
        // The sharp disc radius is up to half the shorter side; e.g. 20 on 1000x800 gives 80 px.
        float r0 = radiationDistance / 100f * 0.5f * Math.min(w, h);
        // Strength below 1 counts as 1, so k is at most 2.8; the default 28 gives 0.1.
        float k = 2.8f / Math.max(1f, radiationStrength);
        int n = 16;
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float ox = x - cx, oy = y - cy, d = (float) Math.sqrt(ox * ox + oy * oy);
                if (d <= r0) {
                    out[y * w + x] = px[y * w + x];
                    continue;
                }
                // The share of the way to the centre that the samples span, rising from 0 at the
                // disc edge toward k far out; e.g. k 0.1, r0 80, d 160 gives 0.05.
                float amount = k * (d - r0) / d;
                int sr = 0, sg = 0, sb = 0;
                for (int s = 0; s < n; s++) {
                    // Samples run from the pixel itself (f 1) inward along the ray toward the
                    // centre.
                    float f = 1f - amount * s / (n - 1);
                    int c = px[Math.max(0, Math.min(h - 1, Math.round(cy + oy * f))) * w + Math.max(0, Math.min(w - 1, Math.round(cx + ox * f)))];
                    sr += (c >> 16) & 0xff;
                    sg += (c >> 8) & 0xff;
                    sb += c & 0xff;
                }
                out[y * w + x] = 0xFF000000 | (sr / n) << 16 | (sg / n) << 8 | (sb / n);
            }
        }
        return out;
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
