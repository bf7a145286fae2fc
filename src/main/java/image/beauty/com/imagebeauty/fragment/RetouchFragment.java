/*
 * Spot-healing page. enter installs a touch listener on the main image. Each finger lift in mode 8
 * maps the touch into bitmap coordinates, heals a disc there at the slider's radius, and makes the
 * result the screen's picture through updateBitmap. heal copies the pixels, uses stats to pick the
 * lowest-variance of four neighbouring discs as the source, and blends that patch in with a colour
 * shift and a feathered edge. The slider only sets the spot size; its release does nothing.
 */
package image.beauty.com.imagebeauty.fragment;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import image.beauty.com.imagebeauty.points.BlushKeyPoint;

/**
 * Retouch: a tap on a spot covers it with a patch from beside it. Of the four patches one
 * diameter away, the smoothest is taken; it is shifted to the colour of the ring around the spot
 * and feathered in, so no seam shows. Each tap is applied to the picture at once.
 */
public class RetouchFragment extends BeautyToolFragment {
    /**
     * Read by radius at each tap; while it is null, before onCreateView, radius uses the smallest
     * size.
     */
    public SeekBar seekBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = panel(inflater.getContext());
        seekBar = slider(panel, 0, new OnRelease() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return panel;
    }

    /** Spot radius: 1% to 5% of the picture's larger side. */
    public float radius(Bitmap bitmap) {
        int progress = seekBar == null ? 0 : seekBar.getProgress();
        // A 4000-pixel side at progress 50 gives 4000 * (0.01 + 0.02) = 120 pixels.
        return Math.max(bitmap.getWidth(), bitmap.getHeight()) * (0.01f + 0.04f * progress / 100f);
    }

    @Override
    public void enter() {
        activity.mainImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Outside mode 8 or without a picture, returning false leaves touches unhandled.
                if (activity == null || activity.currentMode != 8 || activity.mainBitmap == null) {
                    return false;
                }
                // Acts only on lift; returning true for the other events keeps the gesture coming
                // to this listener.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    RectF shown = shownRect();
                    PointF p = BlushKeyPoint.toBitmap(event.getX(), event.getY(), shown, activity.mainBitmap);
                    Bitmap result = heal(activity.mainBitmap, p.x, p.y, radius(activity.mainBitmap));
                    if (result != null) {
                        // Each tap replaces the screen's picture, so successive taps build on each
                        // other.
                        activity.updateBitmap(result);
                        activity.commitButton.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
    }

    public static Bitmap heal(Bitmap src, float cx, float cy, float radius) {
        int w = src.getWidth(), h = src.getHeight();
        // At least 2 pixels, so the disc, ring and feather always cover some pixels.
        int r = Math.max(2, Math.round(radius));
        int x = Math.round(cx), y = Math.round(cy);
        // Taps outside the bitmap give null and leave the picture as it is.
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return null;
        }
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        int bestDx = 0, bestDy = 0;
        double bestVar = Double.MAX_VALUE;
        // Candidates sit 2r + 1 to the right, left, below and above, so a source disc never
        // overlaps the spot; r 10 gives offsets of 21 pixels.
        int[][] offsets = {{2 * r + 1, 0}, {-2 * r - 1, 0}, {0, 2 * r + 1}, {0, -2 * r - 1}};
        for (int[] o : offsets) {
            int sx = x + o[0], sy = y + o[1];
            // A candidate whose whole square is not inside the bitmap is skipped; if all four are
            // skipped, heal returns null.
            if (sx - r < 0 || sy - r < 0 || sx + r >= w || sy + r >= h) {
                continue;
            }
            double[] stats = stats(px, w, h, sx, sy, 0, r);
            // The lowest average channel variance wins; ties keep the earlier candidate, in the
            // order right, left, down, up.
            if (stats[3] < bestVar) {
                bestVar = stats[3];
                bestDx = o[0];
                bestDy = o[1];
            }
        }
        if (bestVar == Double.MAX_VALUE) {
            return null;
        }
        // colour of the ring around the spot and around the patch
        double[] ringTarget = stats(px, w, h, x, y, r, r + Math.max(2, r / 3));
        // The ring runs from r to r + max(2, r / 3) around both the spot and the patch, so r 9
        // gives 9..12. The difference of their means shifts the patch toward the spot's
        // surroundings.
        double[] ringSource = stats(px, w, h, x + bestDx, y + bestDy, r, r + Math.max(2, r / 3));
        int[] out = px.clone();
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                int tx = x + dx, ty = y + dy;
                double d = Math.hypot(dx, dy) / r;
                if (d >= 1 || tx < 0 || ty < 0 || tx >= w || ty >= h) {
                    continue;
                }
                // The patch fully replaces the spot out to 0.6 of the radius, then fades linearly
                // to 0 at the edge; d 0.8 gives alpha 0.5.
                double alpha = d < 0.6 ? 1 : (1 - d) / 0.4;
                // Source pixels are read from px, which is never written, so writes to out never
                // feed into later pixels.
                int s = px[(ty + bestDy) * w + tx + bestDx], t = px[ty * w + tx];
                // The target pixel's alpha is kept; only red, green and blue are blended.
                int result = t & 0xFF000000;
                for (int c = 0, shift = 16; c < 3; c++, shift -= 8) {
                    double patched = ((s >> shift) & 255) + ringTarget[c] - ringSource[c];
                    double value = ((t >> shift) & 255) * (1 - alpha) + patched * alpha;
                    // Clamped to 0..255, because the colour shift can push a channel out of range.
                    result |= (int) Math.max(0, Math.min(255, Math.round(value))) << shift;
                }
                out[ty * w + tx] = result;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Mean red, green, blue and the mean variance over the ring inner..outer around (cx, cy). */
    static double[] stats(int[] px, int w, int h, int cx, int cy, int inner, int outer) {
        double[] sum = new double[3], sq = new double[3];
        int n = 0;
        for (int dy = -outer; dy <= outer; dy++) {
            for (int dx = -outer; dx <= outer; dx++) {
                double d = Math.hypot(dx, dy);
                int x = cx + dx, y = cy + dy;
                // A pixel counts when its distance lies in inner..outer inclusive and it is inside
                // the bitmap; inner 0 gives a full disc.
                if (d < inner || d > outer || x < 0 || y < 0 || x >= w || y >= h) {
                    continue;
                }
                int c = px[y * w + x];
                for (int k = 0, shift = 16; k < 3; k++, shift -= 8) {
                    int v = (c >> shift) & 255;
                    sum[k] += v;
                    sq[k] += v * v;
                }
                n++;
            }
        }
        // Avoids dividing by zero when no pixel qualified; the means and variance then come out 0.
        n = Math.max(1, n);
        double var = 0;
        for (int k = 0; k < 3; k++) {
            // Each channel's variance is the mean of squares minus the square of the mean; the
            // fourth value returned is the average of the three.
            var += sq[k] / n - (sum[k] / n) * (sum[k] / n);
        }
        return new double[]{sum[0] / n, sum[1] / n, sum[2] / n, var / 3};
    }
}
