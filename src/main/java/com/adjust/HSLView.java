package com.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.base.common.loading.RotateLoading;

/**
 * HSL over eight colour ranges. Each range keeps hue, saturation and lightness shifts (−100..100);
 * a pixel takes each range's shifts in proportion to how close its hue is to the range's centre
 * (nothing beyond 30 degrees) and to how coloured it is, so greys stay as they are.
 */
public class HSLView extends View {
    public enum colorRange {red, orange, yellow, green, blue, indigo, purple, pink}

    public static final float[] CENTERS = {0, 30, 60, 120, 200, 240, 280, 320};

    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public RotateLoading spinKitView;
    public colorRange currentRange = colorRange.red;
    public final float[][] values = new float[8][3];
    private int[] sourcePixels;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public HSLView(Context context) {
        super(context);
    }

    public HSLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHslSpinKitView(RotateLoading view) {
        spinKitView = view;
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        for (float[] v : values) {
            v[0] = v[1] = v[2] = 0;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        sourcePixels = new int[w * h];
        bitmap.getPixels(sourcePixels, 0, w, 0, 0, w, h);
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    public colorRange getCurrentRange() {
        return currentRange;
    }

    public void setCurrentRange(colorRange range) {
        currentRange = range;
    }

    public float[] getValues(colorRange range) {
        return values[range.ordinal()];
    }

    /** Sets hue (0), saturation (1) or lightness (2) of the current range and redraws the result. */
    public void setValue(int index, float value) {
        float[] v = values[currentRange.ordinal()];
        if (v[index] != value) {
            v[index] = value;
            refresh();
        }
    }

    public void refresh() {
        if (sourceBitmap == null) {
            return;
        }
        int[] out = new int[sourcePixels.length];
        float[] hsl = new float[3];
        for (int i = 0; i < out.length; i++) {
            int c = sourcePixels[i];
            toHsl(c, hsl);
            float dh = 0, ds = 0, dl = 0, colour = Math.min(1f, hsl[1] * 4f);
            for (int r = 0; r < 8; r++) {
                float d = Math.abs(hsl[0] - CENTERS[r]);
                float w = Math.max(0f, 1f - Math.min(d, 360 - d) / 30f) * colour;
                if (w > 0) {
                    dh += w * values[r][0];
                    ds += w * values[r][1];
                    dl += w * values[r][2];
                }
            }
            if (dh == 0 && ds == 0 && dl == 0) {
                out[i] = c;
                continue;
            }
            float hue = (hsl[0] + dh * 0.3f + 360) % 360;
            float sat = Math.max(0, Math.min(1, hsl[1] * (1 + ds / 100f)));
            float light = hsl[2] + dl / 100f * (dl > 0 ? 1 - hsl[2] : hsl[2]);
            out[i] = (c & 0xFF000000) | (fromHsl(hue, sat, light) & 0xFFFFFF);
        }
        resultBitmap = Bitmap.createBitmap(out, sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        invalidate();
    }

    static void toHsl(int c, float[] hsl) {
        float r = Color.red(c) / 255f, g = Color.green(c) / 255f, b = Color.blue(c) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b)), d = max - min;
        float l = (max + min) / 2, h = 0, s = 0;
        if (d > 0) {
            s = d / (1 - Math.abs(2 * l - 1));
            h = max == r ? 60 * (((g - b) / d + 6) % 6) : max == g ? 60 * ((b - r) / d + 2) : 60 * ((r - g) / d + 4);
        }
        hsl[0] = h;
        hsl[1] = Math.min(1, s);
        hsl[2] = l;
    }

    static int fromHsl(float h, float s, float l) {
        float c = (1 - Math.abs(2 * l - 1)) * s, x = c * (1 - Math.abs(h / 60 % 2 - 1)), m = l - c / 2;
        float r = 0, g = 0, b = 0;
        int sector = (int) (h / 60) % 6;
        if (sector == 0) { r = c; g = x; } else if (sector == 1) { r = x; g = c; } else if (sector == 2) { g = c; b = x; }
        else if (sector == 3) { g = x; b = c; } else if (sector == 4) { r = x; b = c; } else { r = c; b = x; }
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (resultBitmap == null || getWidth() == 0) {
            return;
        }
        float s = Math.min((float) getWidth() / resultBitmap.getWidth(), (float) getHeight() / resultBitmap.getHeight());
        float w = resultBitmap.getWidth() * s, h = resultBitmap.getHeight() * s;
        canvas.drawBitmap(resultBitmap, null, new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), paint);
    }
}
