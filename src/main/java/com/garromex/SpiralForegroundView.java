/*
 * Touch-handling spiral layer that edits its inherited spiralMatrix from gestures. After each move
 * it copies the result into backView, so the layer behind draws the same transform. The previous
 * event's anchor and finger span are kept between calls, and every accepted event ends by storing
 * them for the next move.
 */
package com.garromex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The front spiral layer, on top of the cut-out. One finger moves the spiral, two fingers scale it
 * about their midpoint; the back layer follows every change.
 */
public class SpiralForegroundView extends SpiralBackgroundView {
    public SpiralBackgroundView backView;
    private float lastX, lastY, lastSpan;

    public SpiralForegroundView(Context context) {
        super(context);
    }

    public SpiralForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpiralBackImage(SpiralBackgroundView view) {
        backView = view;
    }

    private static float span(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no spiral or no rect, touches are declined so views underneath receive them.
        if (spiralBitmap == null || imageRect.isEmpty()) {
            return false;
        }
        int count = event.getPointerCount();
        // With two or more pointers the anchor is the midpoint of the first two; otherwise it is
        // the single finger.
        float x = count > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
        float y = count > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the photo is declined, so the rest of that gesture never reaches
                // this view.
                if (!imageRect.contains(x, y)) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                spiralMatrix.postTranslate(x - lastX, y - lastY);
                // Scaling happens only when the previous event also had two fingers, since
                // lastSpan 0 marks a fresh pinch. Spans of 200 then 250 scale by 1.25 about the
                // midpoint.
                if (count > 1 && lastSpan > 0) {
                    float s = span(event) / lastSpan;
                    spiralMatrix.postScale(s, s, x, y);
                }
                if (backView != null) {
                    // Copies the values rather than the reference, so the back layer keeps its own
                    // matrix object.
                    backView.spiralMatrix.set(spiralMatrix);
                    backView.invalidate();
                }
                invalidate();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        // A lifting pointer zeroes the span, so the next move only translates until a new
        // two-finger span is recorded.
        lastSpan = count > 1 && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP ? span(event) : 0;
        return true;
    }
}
