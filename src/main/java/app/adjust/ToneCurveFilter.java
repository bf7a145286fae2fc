/*
 * Keeps four control-point arrays next to GPUImage's tone curve. setPoints updates both the local
 * array and the shader, so the GPU preview and the CPU path in map and apply follow the same
 * points. apply builds per-channel lookup tables from map and rewrites every pixel.
 */
package app.adjust;

import android.graphics.Bitmap;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * The tone curve: GPUImage's curve filter for the preview, with the same control points kept here
 * (0 composite, 1 red, 2 green, 3 blue) to map tones on the CPU.
 */
public class ToneCurveFilter extends GPUImageToneCurveFilter {
    /**
     * Starts as the straight line (0,0)-(1,1) for each channel, so map returns its input
     * unchanged.
     */
    public final PointF[][] points = new PointF[4][];

    public ToneCurveFilter() {
        for (int c = 0; c < 4; c++) {
            points[c] = new PointF[]{new PointF(0f, 0f), new PointF(1f, 1f)};
        }
    }

    /** Sets the control points (0..1, sorted by x) of one channel and hands them to the shader. */
    public void setPoints(int channel, PointF[] controlPoints) {
        // The caller's array is kept, not copied; channel must be 0..3 or this store throws.
        points[channel] = controlPoints;
        if (channel == 0) {
            setRgbCompositeControlPoints(controlPoints);
        } else if (channel == 1) {
            setRedControlPoints(controlPoints);
        } else if (channel == 2) {
            setGreenControlPoints(controlPoints);
        } else {
            setBlueControlPoints(controlPoints);
        }
    }

    /** One channel's curve at value 0..255, linear between the control points. */
    public int map(int channel, int value) {
        PointF[] p = points[channel];
        // y starts at the last point's y, which covers values past the last x; each channel needs
        // at least one point, or this index throws.
        float x = value / 255f, y = p[p.length - 1].y;
        if (x <= p[0].x) {
            y = p[0].y;
        } else {
            for (int i = 1; i < p.length; i++) {
                if (x <= p[i].x) {
                    // With points (0,0), (0.5,0.8), (1,1), value 64 gives x 0.251, t 0.502, y
                    // 0.402, so 102; the 1e-6 floor stops two points with equal x from dividing by
                    // zero.
                    float t = (x - p[i - 1].x) / Math.max(1e-6f, p[i].x - p[i - 1].x);
                    y = p[i - 1].y + t * (p[i].y - p[i - 1].y);
                    break;
                }
            }
        }
        return Math.max(0, Math.min(255, Math.round(y * 255)));
    }

    /** The curves applied to a copy of the bitmap: the channel's own curve, then the composite. */
    public Bitmap apply(Bitmap src) {
        int[][] lut = new int[3][256];
        for (int c = 0; c < 3; c++) {
            for (int v = 0; v < 256; v++) {
                // Channel curve first, composite second, so each table entry is already the final
                // value.
                lut[c][v] = map(0, map(c + 1, v));
            }
        }
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Alpha bits are kept; each colour byte goes through its own table.
            px[i] = (c & 0xFF000000) | lut[0][(c >> 16) & 0xff] << 16 | lut[1][(c >> 8) & 0xff] << 8 | lut[2][c & 0xff];
        }
        // A new bitmap is returned; src is only read.
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }
}
