/*
 * Holds one circle guide for the waist tool, starting at the photo's centre. Any touch on the
 * photo grabs it, and moves put the centre under the finger, clamped inside the photo. The radius
 * follows circleSize and the photo's current width. getBitmapCircle gives the centre and radius in
 * photo pixels.
 */
package com.bramerel.adjustbody;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Slim waist: a circle the user drags onto the waist; its size follows the circle size slider. */
public class BodySmallWaistView extends BodyGuideView {
    public float centerX, centerY;
    /** Circle size 0..100: the radius runs from 1/16 to 1/2 of the photo's width. */
    public int circleSize = 50;

    public BodySmallWaistView(Context context) {
        super(context);
    }

    public BodySmallWaistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRadius() {
        // Example: size 50 gives 0.0625 + 0.21875 = 0.28125 of the width; 0 gives 1/16 and 100
        // gives 1/2.
        return limit.width() * (0.0625f + circleSize / 100f * 0.4375f);
    }

    public void setCircleSize(int size) {
        circleSize = size;
        invalidate();
    }

    @Override
    protected void placeGuides() {
        centerX = limit.centerX();
        centerY = limit.centerY();
    }

    @Override
    protected int guideAt(float x, float y) {
        // The whole photo is the handle; the centre jumps to the finger on the first move.
        return limit.contains(x, y) ? 0 : -1;
    }

    @Override
    protected void moveGuide(int guide, float x, float y) {
        centerX = clampX(x);
        centerY = clampY(y);
    }

    /** The circle on the photo: {x, y, radius}. */
    public float[] getBitmapCircle() {
        float[] c = toBitmap(centerX, centerY);
        return new float[]{c[0], c[1], mPhotoSurfaceView.scaleToBitmap(getRadius())};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, getRadius(), paint);
    }
}
