package com.bramerel.cropandrotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop box drawn over the fitted image. Bounds and crop rect are in this view's coordinates, which
 * match the image layout below it. A ratio (width / height) keeps the box's shape while a corner
 * is dragged; -1 (or any ratio that is not positive and finite) leaves it free.
 */
public class CropImageView extends View {
    public RectF bounds = new RectF();
    public RectF cropRect = new RectF();
    public float ratio = -1;
    // 0 none, 1 move, 2..5 corners left-top, right-top, right-bottom, left-bottom
    public int touchMode;
    public float lastX, lastY;
    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    public void setCropRect(RectF rect) {
        setRatioCropRect(rect, -1);
    }

    /** The largest box of the ratio centred in the bounds (the whole bounds when free). */
    public void setRatioCropRect(RectF rect, float ratio) {
        bounds.set(rect);
        this.ratio = ratio > 0 && !Float.isInfinite(ratio) ? ratio : -1;
        float w = bounds.width(), h = bounds.height();
        if (this.ratio > 0) {
            if (w / h > this.ratio) w = h * this.ratio;
            else h = w / this.ratio;
        }
        cropRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        invalidate();
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density;
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                touchMode = cropRect.contains(x, y) ? 1 : 0;
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) touchMode = i + 2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    float dx = Math.max(bounds.left - cropRect.left, Math.min(bounds.right - cropRect.right, x - lastX));
                    float dy = Math.max(bounds.top - cropRect.top, Math.min(bounds.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else if (touchMode > 1) {
                    dragCorner(touchMode - 2, x, y);
                }
                invalidate();
                break;
            default:
                touchMode = 0;
        }
        lastX = x;
        lastY = y;
        return touchMode != 0 || super.onTouchEvent(event);
    }

    /** Moves one corner inside the bounds; the opposite corner stays put. */
    public void dragCorner(int corner, float x, float y) {
        float min = 48 * getResources().getDisplayMetrics().density;
        boolean leftSide = corner == 0 || corner == 3, topSide = corner < 2;
        float ax = leftSide ? cropRect.right : cropRect.left;
        float ay = topSide ? cropRect.bottom : cropRect.top;
        float w = Math.min(Math.max(min, leftSide ? ax - x : x - ax), leftSide ? ax - bounds.left : bounds.right - ax);
        float h = Math.min(Math.max(min, topSide ? ay - y : y - ay), topSide ? ay - bounds.top : bounds.bottom - ay);
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio;
            else h = w / ratio;
        }
        cropRect.set(leftSide ? ax - w : ax, topSide ? ay - h : ay, leftSide ? ax : ax + w, topSide ? ay : ay + h);
    }
}
