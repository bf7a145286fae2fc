/*
 * Draws and edits the tone curve of one channel. Touches become 0..1 coordinates with y pointing
 * up; the channel's points are read from the filter, one is picked or added, moved, sorted by x
 * and written back. The GPU view then re-renders and this view redraws the grid, the sampled curve
 * and the points. A curve filter must be set before touches do anything.
 */
package com.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adjust.ToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The tone-curve editor: a square grid where a touch picks the nearest point of the current
 * channel (0 RGB, 1 red, 2 green, 3 blue) or adds one, and a drag moves it. Each change goes to the
 * curve filter, and the GPU preview is redrawn.
 */
public class CurveView extends View {
    /**
     * Indexed by currentMode, so the mode must stay within 0..3.
     */
    public static final int[] COLORS = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE};
    public ToneCurveFilter curveFilter;
    public GPUImageView gpuImageView;
    public int currentMode;
    /**
     * The point under the finger from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves update
     * it in place.
     */
    public PointF dragged;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CurveView(Context context) {
        super(context);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurveFilter(ToneCurveFilter filter) {
        curveFilter = filter;
    }

    public void setGpuImageView(GPUImageView view) {
        gpuImageView = view;
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
        invalidate();
    }

    public void prepare() {
        paint.setStrokeWidth(4f);
        invalidate();
    }

    /** Every channel back to the straight line. */
    public void reset() {
        if (curveFilter != null) {
            // Runs over all four channels 0..3, each reset to the two ends (0,0) and (1,1).
            for (int c = 0; c < 4; c++) {
                curveFilter.setPoints(c, new PointF[]{new PointF(0f, 0f), new PointF(1f, 1f)});
            }
            render();
        }
        invalidate();
    }

    private void render() {
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (curveFilter == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Both axes are clamped to 0..1 and y is flipped so the bottom is 0. On a 300×400 view, a
        // touch at (150, 100) gives x 0.5 and y 0.75.
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
        // A fresh list each event, so points can be added and sorted without touching the filter's
        // array; it holds the same PointF objects.
        List<PointF> points = new ArrayList<>(Arrays.asList(curveFilter.points[currentMode]));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            for (PointF p : points) {
                // Matches on x alone within 0.06, and the last match in list order wins. With
                // points at x 0.5 and 0.54 and a touch at 0.52, the 0.54 point is picked.
                if (Math.abs(p.x - x) < 0.06f) {
                    dragged = p;
                }
            }
            // With no match the touch adds a new point where the finger is.
            if (dragged == null) {
                dragged = new PointF(x, y);
                points.add(dragged);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragged = null;
            return true;
        }
        if (dragged != null) {
            dragged.set(x, y);
            // Kept sorted by x so the points go to the filter left to right, even when a drag
            // carries one past a neighbour.
            points.sort((a, b) -> Float.compare(a.x, b.x));
            curveFilter.setPoints(currentMode, points.toArray(new PointF[0]));
            render();
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        paint.setColor(0x55FFFFFF);
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(w * i / 4f, 0, w * i / 4f, h, paint);
            canvas.drawLine(0, h * i / 4f, w, h * i / 4f, paint);
        }
        if (curveFilter == null) {
            return;
        }
        paint.setColor(COLORS[currentMode]);
        // Samples map for inputs 0..255 and scales the 0..255 output to the view height, flipped.
        // For example, an output of 255 lands at y 0, the top.
        float px = 0, py = h - curveFilter.map(currentMode, 0) / 255f * h;
        for (int v = 1; v < 256; v++) {
            float nx = v / 255f * w, ny = h - curveFilter.map(currentMode, v) / 255f * h;
            canvas.drawLine(px, py, nx, ny, paint);
            px = nx;
            py = ny;
        }
        // Each control point is a 10 px circle at its position scaled to the view, with y flipped
        // as for the curve.
        for (PointF p : curveFilter.points[currentMode]) {
            canvas.drawCircle(p.x * w, (1 - p.y) * h, 10f, paint);
        }
    }
}
