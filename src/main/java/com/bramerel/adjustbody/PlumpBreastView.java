/*
 * Holds two same-size circle guides for the plump tool, stored as x,y pairs in centers. They start
 * at 38% and 62% across and 35% down the photo, with a radius of 12% of its width. Each can be
 * grabbed within 1.5 radii of its centre and dragged anywhere inside the photo. getBitmapCircles
 * maps both centres and the radius into photo pixels.
 */
package com.bramerel.adjustbody;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Plump: two circles the user drags onto the chest; the content inside them is enlarged. */
public class PlumpBreastView extends BodyGuideView {
    public final float[] centers = new float[4];
    public float radius;

    public PlumpBreastView(Context context) {
        super(context);
    }

    public PlumpBreastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void placeGuides() {
        radius = limit.width() * 0.12f;
        centers[0] = limit.left + limit.width() * 0.38f;
        centers[2] = limit.left + limit.width() * 0.62f;
        centers[1] = centers[3] = limit.top + limit.height() * 0.35f;
    }

    @Override
    protected int guideAt(float x, float y) {
        for (int i = 0; i < 2; i++) {
            // The first circle wins where the grab zones overlap; e.g. radius 60 grabs a touch up
            // to 90 px from the centre.
            if (Math.hypot(x - centers[i * 2], y - centers[i * 2 + 1]) <= radius * 1.5f) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void moveGuide(int guide, float x, float y) {
        centers[guide * 2] = clampX(x);
        centers[guide * 2 + 1] = clampY(y);
    }

    /** Both circles on the photo: {x1, y1, x2, y2, radius}. */
    public float[] getBitmapCircles() {
        // Cloned because mapToBitmap maps the array in place.
        float[] c = centers.clone();
        mPhotoSurfaceView.mapToBitmap(c);
        return new float[]{c[0], c[1], c[2], c[3], mPhotoSurfaceView.scaleToBitmap(radius)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centers[0], centers[1], radius, paint);
        canvas.drawCircle(centers[2], centers[3], radius, paint);
    }
}
