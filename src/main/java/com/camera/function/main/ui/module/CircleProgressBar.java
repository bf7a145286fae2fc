/*
 * Draws a red ring whose arc covers progress out of max, starting at the top and growing
 * clockwise. Each setter stores its value and asks for a redraw.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The ring around the shutter that shows how far a recording has run. */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // The value is clamped at max, so the arc never goes past a full circle.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is one twentieth of the width, so a 200 px view gets a 10 px ring. The oval
        // is inset by the same amount so that the stroke stays inside the view.
        float stroke = getWidth() / 20f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.RED);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The sweep is 360 * progress / max: 25 of 100 gives 90 degrees, a quarter ring from 12 to
        // 3 o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
