/*
 * The preview is ImageView's own drawing of the bitmap with a radial darkening drawn over it.
 * onDraw maps the bitmap rect through the image matrix, so the overlay covers exactly the shown
 * image, and scales it by paintAlpha. draw applies the same gradient, unscaled, to a copy of the
 * full bitmap, so the saved result matches the preview at paintAlpha 255. setBitmap resets
 * paintAlpha to 255.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image with a dark vignette of the chosen strength (0..255) drawn as an overlay whose
 * paint alpha is paintAlpha (0 hides the preview). getOriginBitmap draws the vignette of that
 * strength onto a copy of the image at full size.
 */
public class VignetteImageView extends ImageView {
    private Bitmap bitmap;
    /**
     * Overlay opacity, kept within 0..255 by setPaintAlpha. It is separate from strength, so the
     * preview can be faded without changing what getOriginBitmap produces.
     */
    private float paintAlpha = 255f;
    public int strength;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VignetteImageView(Context context) {
        this(context, null);
    }

    public VignetteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.paintAlpha = 255f;
        setImageBitmap(bitmap);
    }

    public void setStrength(int strength) {
        this.strength = Math.max(0, Math.min(255, strength));
        invalidate();
    }

    public float getPaintAlpha() {
        return paintAlpha;
    }

    public void setPaintAlpha(float paintAlpha) {
        this.paintAlpha = Math.max(0f, Math.min(255f, paintAlpha));
        invalidate();
    }

    public Bitmap getOriginBitmap() {
        if (bitmap == null) {
            return null;
        }
        return draw(bitmap, strength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a bitmap or drawable, or when strength or paintAlpha would make
        // the overlay invisible.
        if (bitmap == null || strength == 0 || paintAlpha == 0 || getDrawable() == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The image matrix maps bitmap pixels to where the scale type placed them, giving the
        // on-screen rect of the image.
        getImageMatrix().mapRect(bounds);
        overlayPaint.setShader(gradient(bounds, strength));
        // Paint alpha multiplies the shader's alpha: strength 200 with paintAlpha 128 darkens the
        // corners at about 100.
        overlayPaint.setAlpha(Math.round(paintAlpha));
        canvas.drawRect(bounds, overlayPaint);
    }

    private static RadialGradient gradient(RectF bounds, int strength) {
        // The radius is half the diagonal, so full strength is reached exactly at the corners and
        // the inner half of the radius stays clear. Example: 800×600 gives radius 500, clear
        // within 250 px of the centre. Math.max keeps the radius positive for an empty rect.
        float radius = (float) Math.hypot(bounds.width(), bounds.height()) / 2f;
        return new RadialGradient(bounds.centerX(), bounds.centerY(), Math.max(1f, radius),
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.argb(strength, 0, 0, 0)},
                new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
    }

    public static Bitmap draw(Bitmap source, int strength) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        // Strength 0 returns a plain copy, still a new bitmap the caller owns.
        if (strength > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF bounds = new RectF(0, 0, result.getWidth(), result.getHeight());
            paint.setShader(gradient(bounds, strength));
            new Canvas(result).drawRect(bounds, paint);
        }
        return result;
    }
}
