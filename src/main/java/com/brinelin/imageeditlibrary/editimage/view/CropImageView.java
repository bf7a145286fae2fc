/*
 * Keeps two rects in view coordinates: imageRect, where the image lies, and cropRect, the frame.
 * setCropRect resets the frame to the whole image, and setRatio can shrink it to a centred
 * fixed-ratio frame. On ACTION_DOWN findCorner picks the grabbed corner. Each ACTION_MOVE then
 * applies the finger's step to that corner or to the whole frame, clamped to imageRect and a
 * minimum size, and keepRatio reshapes the frame when a ratio is set. getCropRect hands out a
 * copy, so callers cannot move the frame by editing it.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame drawn over the editor's image: the area outside the frame is dimmed; dragging
 * near a corner moves that corner, dragging inside moves the frame, always within the image.
 * With a fixed ratio (width / height, 0 = free) the frame keeps that ratio.
 */
public class CropImageView extends View {
    /**
     * MIN_SIZE is both the smallest frame side and the half-width of the square hit area around
     * each corner.
     */
    private static final float MIN_SIZE = 40f;
    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF imageRect = new RectF();
    public RectF cropRect = new RectF();
    public float ratio;
    /**
     * Corner index: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. -1 means no corner;
     * moves then shift the whole frame while the finger is inside it.
     */
    private int corner = -1;
    /**
     * Holds the previous event point, so each move applies only the step since then.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(150, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
    }

    /** Sets the image's on-screen rect; the frame starts as the whole image. */
    public void setCropRect(RectF rect) {
        if (rect == null) {
            return;
        }
        imageRect.set(rect);
        cropRect.set(rect);
        // Setting the image rect drops any fixed ratio, so setRatio must be called after this, not
        // before.
        ratio = 0;
        invalidate();
    }

    /** Fixes the frame's width / height (0 frees it): the largest such frame, centred in the image. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        if (ratio > 0 && imageRect.width() > 0 && imageRect.height() > 0) {
            // Example: a 1000×500 image with ratio 1 gives w = min(1000, 500) = 500 and h = 500, a
            // square centred in the image.
            float w = Math.min(imageRect.width(), imageRect.height() * ratio);
            float h = w / ratio;
            cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        } else {
            cropRect.set(imageRect);
        }
        invalidate();
    }

    /** After a corner moved, makes the frame's height follow its width, the opposite corner staying put. */
    private void keepRatio() {
        // Width wins: the height is derived from the width the finger set. room is the space from
        // the fixed edge to the image edge in the direction the moved edge travels. If the height
        // does not fit, it is capped there and the width is shrunk to match, pulling back the
        // moved side (left for corners 0 and 2, right for 1 and 3). Example: ratio 2 and width 400
        // want height 200; with room 150 the frame becomes 300×150.
        float h = cropRect.width() / ratio;
        boolean top = corner == 0 || corner == 1;
        float room = top ? cropRect.bottom - imageRect.top : imageRect.bottom - cropRect.top;
        if (h > room) {
            h = room;
            float w = h * ratio;
            if (corner == 0 || corner == 2) {
                cropRect.left = cropRect.right - w;
            } else {
                cropRect.right = cropRect.left + w;
            }
        }
        if (top) {
            cropRect.top = cropRect.bottom - h;
        } else {
            cropRect.bottom = cropRect.top + h;
        }
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Four rects cover everything outside the frame: full-width bands above and below it, and
        // side pieces between its top and bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Any action other than down or move, such as up or cancel, ends the corner drag.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                corner = findCorner(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (corner == 0) {
                    // The grabbed corner's edges move by the step but stay at least MIN_SIZE from
                    // the opposite edges. The image bound is applied last, so it wins over the
                    // minimum size.
                    cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - MIN_SIZE));
                    cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - MIN_SIZE));
                } else if (corner == 1) {
                    cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + MIN_SIZE));
                    cropRect.top = Math.max(imageRect.top, Math.min(cropRect.top + dy, cropRect.bottom - MIN_SIZE));
                } else if (corner == 2) {
                    cropRect.left = Math.max(imageRect.left, Math.min(cropRect.left + dx, cropRect.right - MIN_SIZE));
                    cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + MIN_SIZE));
                } else if (corner == 3) {
                    cropRect.right = Math.min(imageRect.right, Math.max(cropRect.right + dx, cropRect.left + MIN_SIZE));
                    cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.bottom + dy, cropRect.top + MIN_SIZE));
                } else if (cropRect.contains(x, y)) {
                    // The step is clamped so the frame's edges cannot pass the image's. Example:
                    // with the frame 10 px from the image's right edge, dx 25 becomes 10.
                    dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
                    dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
                    cropRect.offset(dx, dy);
                }
                // Only corner drags change the frame's shape, so only they need keepRatio; moving
                // the whole frame keeps its size.
                if (ratio > 0 && corner >= 0) {
                    keepRatio();
                }
                invalidate();
                return true;
            default:
                corner = -1;
                return true;
        }
    }

    private int findCorner(float x, float y) {
        float[][] points = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        for (int i = 0; i < points.length; i++) {
            // Corners are tested in order 0 to 3, so when a small frame's hit areas overlap, the
            // lower index wins.
            if (Math.abs(points[i][0] - x) < MIN_SIZE && Math.abs(points[i][1] - y) < MIN_SIZE) {
                return i;
            }
        }
        return -1;
    }
}
