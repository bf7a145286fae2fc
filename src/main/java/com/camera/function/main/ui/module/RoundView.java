/*
 * Draws the circle guide of the round tilt-shift. updateCircle stores the centre and radius, and
 * onDraw draws the image first and draws the outline itself only while bufferBitmap is null. The
 * paints and buffer fields are public for the code that animates the view.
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
 * The circle of the round tilt-shift: drawn at the given centre and radius.
 * The animator draws into bufferBitmap (through bufferCanvas, limited to clipRect, which is moved to the
 * middle once while recenterClip) and shows it as the image; without a buffer the view draws the shape itself.
 */
public class RoundView extends ImageView {
    public Bitmap bufferBitmap;
    public Canvas bufferCanvas;
    public RectF clipRect;
    public boolean recenterClip;
    /**
     * Its CLEAR mode erases pixels to transparent, for wiping the buffer.
     */
    public final Paint clearPaint = new Paint();
    /**
     * The circle is drawn as a white 3 px outline, not filled.
     */
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float centerX, centerY, radius;

    public RoundView(Context context) {
        super(context);
        init();
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * This only stores the values, so the caller must invalidate the view to see the change.
     */
    public void updateCircle(float x, float y, float radius) {
        centerX = x;
        centerY = y;
        this.radius = radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once a buffer is set, only the image is shown. Without one, a centre of (540, 960) and a
        // radius of 200 draw a circle spanning x 340 to 740.
        if (bufferBitmap == null) {
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        }
    }
}
