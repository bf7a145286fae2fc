/*
 * Draws one bitmap scaled into a set rectangle, or into the whole view when none is set. A colour
 * filter on the shared paint applies to every draw, and each setter redraws.
 */
package com.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Shows the photo at the given on-screen rect through the screen's colour matrix. */
public class AdjustImageView extends View {
    public Bitmap bitmap;
    public RectF bitmapRect;
    /**
     * The bitmap filter flag smooths the picture when it is scaled into the rectangle.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public AdjustImageView(Context context) {
        super(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap, RectF rect) {
        this.bitmap = bitmap;
        // The rect is copied, so later changes to the caller's RectF do not move the picture. A
        // null rect makes onDraw fill the whole view.
        this.bitmapRect = rect == null ? null : new RectF(rect);
        invalidate();
    }

    public void setColorMatrixColorFilter(ColorMatrixColorFilter filter) {
        paint.setColorFilter(filter);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while no bitmap is set or after it is recycled, since drawing a
        // recycled bitmap throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, bitmapRect != null ? bitmapRect : new RectF(0, 0, getWidth(), getHeight()), paint);
        }
    }
}
