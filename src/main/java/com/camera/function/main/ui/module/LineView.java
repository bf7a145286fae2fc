/*
 * Draws the two horizontal guide lines of the linear tilt-shift. updateLines stores the centre and
 * spacing, and onDraw draws the image first. The lines are drawn directly only while bufferBitmap
 * is null, and the paints and buffer fields are public for the code that animates the view.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The two lines of the linear tilt-shift: horizontal, the given spacing above and below the centre.
 * The animator draws into bufferBitmap (through bufferCanvas, limited to clipRect, which is moved to the
 * middle once while recenterClip) and shows it as the image; without a buffer the view draws the shape itself.
 */
public class LineView extends ImageView {
    public Bitmap bufferBitmap;
    public Canvas bufferCanvas;
    public RectF clipRect;
    public boolean recenterClip;
    /**
     * Its CLEAR mode erases pixels to transparent, for wiping the buffer.
     */
    public final Paint clearPaint = new Paint();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last size seen by onSizeChanged; it stays 0 until the first layout.
     */
    public int viewWidth;
    public int viewHeight;
    private float centerY, spacing;

    public LineView(Context context) {
        super(context);
        init();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(3);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * x is not stored and the lines always span the full width. Nothing is redrawn here, so the
     * caller must invalidate the view to see the change.
     */
    public void updateLines(float x, float y, float spacing) {
        centerY = y;
        this.spacing = spacing;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once a buffer is set, super.onDraw shows only the image and nothing more is drawn here.
        if (bufferBitmap == null) {
        // centerY 500 with spacing 120 puts the lines at y 380 and 620.
        canvas.drawLine(0, centerY - spacing, getWidth(), centerY - spacing, linePaint);
        canvas.drawLine(0, centerY + spacing, getWidth(), centerY + spacing, linePaint);
        }
    }
}
