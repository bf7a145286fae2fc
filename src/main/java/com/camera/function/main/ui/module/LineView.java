package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The two lines of the linear tilt-shift: horizontal, the given spacing above and below the centre. */
public class LineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerY, spacing;

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateLines(float x, float y, float spacing) {
        centerY = y;
        this.spacing = spacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawLine(0, centerY - spacing, getWidth(), centerY - spacing, paint);
        canvas.drawLine(0, centerY + spacing, getWidth(), centerY + spacing, paint);
    }
}
