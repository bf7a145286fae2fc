/*
 * Builds one colour matrix from the three public fields: saturation first, then a per-channel
 * scale and offset for contrast and brightness. setValues stores the fields and installs that
 * matrix as the view's filter, so the preview updates at once. apply reuses the same matrix to
 * paint a new full-size bitmap, so preview and result always match.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image with brightness (-100..100), contrast (-100..100) and saturation (0..200, 100
 * unchanged) applied through a colour matrix; apply draws the same onto a new bitmap.
 */
public class ColorMatrixImageView extends ImageView {
    public float brightness;
    public float contrast;
    public float saturation = 100;

    public ColorMatrixImageView(Context context) {
        this(context, null);
    }

    public ColorMatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(float brightness, float contrast, float saturation) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
    }

    /**
     * Saturation is applied first, and postConcat adds the contrast/brightness step on top of it.
     * The 128 term keeps mid-grey fixed under contrast. Example: contrast 50 gives scale 1.5, and
     * brightness 20 adds 51, so offset = 51 + 128·(1 − 1.5) = −13. Channel value 128 then maps to
     * 128·1.5 − 13 = 179, which is mid-grey moved only by the brightness.
     */
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation / 100f);
        float scale = 1f + contrast / 100f;
        float offset = brightness * 2.55f + 128f * (1f - scale);
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    public Bitmap apply(Bitmap source) {
        // The result is a new ARGB_8888 bitmap; source is only read and is left unchanged.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
