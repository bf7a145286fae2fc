package com.bramerel.cropandrotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside one rect, so the parts of a turned or skewed image that stick out of
 * the fitted image area show as shaded.
 */
public class CoverView extends View {
    public RectF rectF;
    public Paint paint = new Paint();

    public CoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xcc000000);
    }

    public void setRectF(RectF rect) {
        rectF = new RectF(rect);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectF == null) return;
        canvas.drawRect(0, 0, getWidth(), rectF.top, paint);
        canvas.drawRect(0, rectF.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, rectF.top, rectF.left, rectF.bottom, paint);
        canvas.drawRect(rectF.right, rectF.top, getWidth(), rectF.bottom, paint);
    }
}
