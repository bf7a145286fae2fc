/*
 * A view that draws a hue strip in its top half and a white-to-hue-to-black strip in its bottom
 * half. Every touch updates color from the finger's x position and redraws. Touching the top half
 * also stores the hue, and the bottom strip keeps using that hue until the top is touched again.
 * getColor returns the last colour picked.
 */
package com.bramerel.clipboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker: the upper part is the hue spectrum, the lower part runs from white through the
 * picked hue to black; touching either picks the colour under the finger.
 */
public class ClipboardColorView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private int color = Color.RED;

    public ClipboardColorView(Context context) {
        super(context);
    }

    public ClipboardColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getHeight() / 2f;
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), half, paint);
        // The fully saturated, full-brightness colour of the stored hue is the middle stop of the
        // lower strip.
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[]{Color.WHITE, pure, Color.BLACK}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, half, getWidth(), getHeight(), paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero width would make the division below invalid, so such touches are consumed and
        // ignored.
        if (getWidth() == 0) {
            return true;
        }
        // t is the x position as a fraction of the width, clamped to 0..1 so drags past the edges
        // still pick the end colours.
        float t = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (event.getY() < getHeight() / 2f) {
            // For example, t 0.25 gives hue 90. At t 1 the hue is 360, and the % 360 turns it back
            // into red, matching both ends of the strip.
            hue = t * 360f;
            color = Color.HSVToColor(new float[]{hue % 360f, 1f, 1f});
        } else if (t < 0.5f) {
            // The left half raises saturation from white: t 0 is white and t 0.25 is saturation
            // 0.5 at full brightness.
            color = Color.HSVToColor(new float[]{hue % 360f, t * 2f, 1f});
        } else {
            // The right half lowers brightness toward black: t 0.75 gives value 0.5 and t 1 gives
            // black.
            color = Color.HSVToColor(new float[]{hue % 360f, 1f, 2f - t * 2f});
        }
        invalidate();
        return true;
    }
}
