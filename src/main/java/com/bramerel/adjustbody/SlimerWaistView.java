/*
 * Holds two vertical guide lines for the slim tool, placed at 30% and 70% of the photo's width. A
 * touch within 24 dp grabs the nearer line. A drag moves it and keeps the left line at least a
 * pixel short of the right. getBitmapRange turns both lines into photo columns.
 */
package com.bramerel.adjustbody;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Slim body: two vertical lines at the body's sides; the columns between them are narrowed. */
public class SlimerWaistView extends BodyGuideView {
    public float leftX, rightX;

    public SlimerWaistView(Context context) {
        super(context);
    }

    public SlimerWaistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void placeGuides() {
        leftX = limit.left + limit.width() * 0.3f;
        rightX = limit.left + limit.width() * 0.7f;
    }

    @Override
    protected int guideAt(float x, float y) {
        float slop = 24 * getResources().getDisplayMetrics().density;
        float dLeft = Math.abs(x - leftX), dRight = Math.abs(x - rightX);
        // When both lines are equally near, the left one is taken.
        return Math.min(dLeft, dRight) > slop ? -1 : dLeft <= dRight ? 0 : 1;
    }

    @Override
    protected void moveGuide(int guide, float x, float y) {
        if (guide == 0) {
            // The one-pixel gap keeps the range from emptying or inverting.
            leftX = Math.min(clampX(x), rightX - 1);
        } else {
            rightX = Math.max(clampX(x), leftX + 1);
        }
    }

    /** The body's columns on the photo: {left, right}. */
    public int[] getBitmapRange() {
        // Only x matters for a column, since the fit mapping scales each axis on its own.
        return new int[]{Math.round(toBitmap(leftX, 0)[0]), Math.round(toBitmap(rightX, 0)[0])};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(leftX, limit.top, leftX, limit.bottom, paint);
        canvas.drawLine(rightX, limit.top, rightX, limit.bottom, paint);
    }
}
