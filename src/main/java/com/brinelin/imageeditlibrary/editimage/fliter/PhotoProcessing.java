/*
 * Turns each vintage filter index into a ColorMatrix and applies it by drawing the bitmap through
 * a ColorMatrixColorFilter onto a new bitmap. NAMES fixes both the count and the order, so case i
 * in matrix must stay in step with NAMES[i].
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The vintage filters, computed in Java: each index is a colour matrix (index 0 leaves the image
 * as it is). isLoaded tells callers the filters are available.
 */
public class PhotoProcessing {
    public static boolean isLoaded = true;
    public static final String[] NAMES = {"Original", "Sepia", "Mono", "Warm", "Cool", "Faded", "Vivid", "Retro", "Noir", "Lomo"};

    public static int count() {
        return NAMES.length;
    }

    /**
     * Each row of the 4x5 matrix computes one output channel as a weighted sum of R, G, B and A
     * plus an offset, clamped to 0..255. Indexes without a case, 0 included, keep the identity
     * matrix.
     */
    public static ColorMatrix matrix(int index) {
        ColorMatrix m = new ColorMatrix();
        switch (index) {
            case 1:
                // For white (255,255,255), red becomes 1.351 x 255, about 345, which is clamped to
                // 255.
                m.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 2:
                m.setSaturation(0f);
                break;
            case 3:
                m.set(new float[]{1.1f, 0, 0, 0, 15, 0, 1f, 0, 0, 5, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 4:
                m.set(new float[]{0.9f, 0, 0, 0, 0, 0, 1f, 0, 0, 5, 0, 0, 1.15f, 0, 15, 0, 0, 0, 1, 0});
                break;
            case 5:
                // Each channel becomes 0.8 x value + 40, so 0 rises to 40 and 255 falls to 244.
                m.set(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0});
                break;
            case 6:
                m.setSaturation(1.6f);
                break;
            case 7:
                m.setSaturation(0.6f);
                // postConcat applies this tint after the saturation change.
                m.postConcat(new ColorMatrix(new float[]{1f, 0, 0, 0, 20, 0, 0.95f, 0, 0, 10, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0}));
                break;
            case 8:
                m.setSaturation(0f);
                // After greying, 1.4 x value - 50 turns 100 into 90 and 200 into 230, which
                // spreads tones apart and raises contrast.
                m.postConcat(new ColorMatrix(new float[]{1.4f, 0, 0, 0, -50, 0, 1.4f, 0, 0, -50, 0, 0, 1.4f, 0, -50, 0, 0, 0, 1, 0}));
                break;
            case 9:
                m.setSaturation(1.3f);
                m.postConcat(new ColorMatrix(new float[]{1.2f, 0, 0, 0, -20, 0, 1.2f, 0, 0, -20, 0, 0, 1.0f, 0, -10, 0, 0, 0, 1, 0}));
                break;
            default:
                break;
        }
        return m;
    }

    /** The bitmap through vintage filter index, as a new bitmap (index 0 returns a copy). */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        // The caller owns the result and may recycle it without affecting the source bitmap.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix(index)));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
