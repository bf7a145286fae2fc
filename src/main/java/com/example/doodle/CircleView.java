/*
 * Shows the brush-size ring. Callers set radius and scale, then call drawCircle, which builds the
 * white stroke paint once on first use and redraws. onDraw draws nothing until that paint exists
 * and radius is positive.
 */
package com.example.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The brush-size indicator: a ring of radius × scale at the view's centre; radius 0 hides it. */
public class CircleView extends View {
    public Bitmap sourceBitmap;
    public float scale = 1f;
    public int strokeRadius;
    public int radius;
    public int alpha = 255;
    public Paint paint;

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawCircle() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2f);
            paint.setColor(Color.WHITE);
            // alpha is read only here, while the paint is first built, so changing it after the
            // first drawCircle call does not change the ring.
            paint.setAlpha(alpha);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint != null && radius > 0) {
            // The drawn radius is radius times scale, so radius 20 with scale 1.5 draws a ring of
            // radius 30.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * scale, paint);
        }
    }
}
