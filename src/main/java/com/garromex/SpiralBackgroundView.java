/*
 * View that draws a spiral bitmap fitted to imageRect and then offset by spiralMatrix.
 * getDrawMatrix rebuilds the mapping on every call: it centres the bitmap on the origin, scales it
 * to cover the rectangle, moves it to the rectangle's centre, then applies the user's matrix.
 * onDraw clips to imageRect, so the covering scale never spills past the photo. The subclass
 * handles touches and copies its spiralMatrix into this one.
 */
package com.garromex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One spiral layer of the spiral screen. The spiral bitmap covers the photo's rectangle on screen
 * (scaled to fill it, centred, clipped to it), then moved and scaled by spiralMatrix, which the
 * front layer's gestures set for both layers.
 */
public class SpiralBackgroundView extends View {
    public Bitmap spiralBitmap;
    public RectF imageRect = new RectF();
    /**
     * The user transform in view pixels, applied after the fit. It is final, so anyone holding the
     * reference always sees the current values.
     */
    public final Matrix spiralMatrix = new Matrix();
    /**
     * Reused on every call, so each frame avoids a new allocation.
     */
    protected final Matrix drawMatrix = new Matrix();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SpiralBackgroundView(Context context) {
        super(context);
    }

    public SpiralBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the spiral; the position the user gave it stays. */
    public void reset() {
        spiralBitmap = null;
        invalidate();
    }

    public void setImageRect(RectF rect) {
        // A null rect keeps the previous one, and the values are copied into imageRect. No redraw
        // is requested here or in setSpiralBitmap, so refresh() has to follow them.
        if (rect != null) {
            imageRect.set(rect);
        }
    }

    public void setSpiralBitmap(Bitmap bitmap) {
        spiralBitmap = bitmap;
    }

    public void refresh() {
        invalidate();
    }

    /** Called before the layout is captured for saving: the layer is drawn as it stands. */
    public void prepareSnapshot() {
        invalidate();
    }

    /** Maps the spiral bitmap onto the view. */
    public Matrix getDrawMatrix() {
        drawMatrix.reset();
        if (spiralBitmap != null && !imageRect.isEmpty()) {
            // Cover scale, the larger of the two ratios. A 1000x1000 bitmap in an 800x600 rect
            // uses max(0.8, 0.6) = 0.8, giving 800x800, which is centred and clipped top and
            // bottom.
            float scale = Math.max(imageRect.width() / spiralBitmap.getWidth(), imageRect.height() / spiralBitmap.getHeight());
            drawMatrix.postTranslate(-spiralBitmap.getWidth() / 2f, -spiralBitmap.getHeight() / 2f);
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(imageRect.centerX(), imageRect.centerY());
            // postConcat applies spiralMatrix last, so gesture translations are in screen pixels
            // rather than bitmap pixels.
            drawMatrix.postConcat(spiralMatrix);
        }
        return drawMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until there is a live bitmap and a non-empty rect; drawing a recycled
        // bitmap would throw.
        if (spiralBitmap == null || spiralBitmap.isRecycled() || imageRect.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.clipRect(imageRect);
        canvas.drawBitmap(spiralBitmap, getDrawMatrix(), paint);
        canvas.restore();
    }
}
