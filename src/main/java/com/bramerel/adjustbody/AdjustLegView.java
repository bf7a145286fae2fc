/*
 * Keeps two horizontal guide lines for the leg tool, placed at 55% and 95% of the photo's height
 * whenever BodyGuideView.setLimit runs. A touch grabs the nearer line if it is within 24 dp. A
 * drag moves that line and keeps the top at least a pixel above the bottom. getBitmapRange turns
 * both lines into photo rows.
 */
package com.bramerel.adjustbody;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/** Longer legs: two horizontal lines; the rows between them are the part that is stretched. */
public class AdjustLegView extends BodyGuideView {
    public float topY, bottomY;

    public AdjustLegView(Context context) {
        super(context);
    }

    public AdjustLegView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void placeGuides() {
        topY = limit.top + limit.height() * 0.55f;
        bottomY = limit.top + limit.height() * 0.95f;
    }

    @Override
    protected int guideAt(float x, float y) {
        float slop = 24 * getResources().getDisplayMetrics().density;
        float dTop = Math.abs(y - topY), dBottom = Math.abs(y - bottomY);
        // Returns -1 when both lines are beyond the slop, and the top line on a tie; e.g. at
        // density 2 the slop is 48 px, so a touch 50 px from either line misses.
        return Math.min(dTop, dBottom) > slop ? -1 : dTop <= dBottom ? 0 : 1;
    }

    @Override
    protected void moveGuide(int guide, float x, float y) {
        if (guide == 0) {
            // Each line stops one pixel short of the other, so the range can never empty or
            // invert.
            topY = Math.min(clampY(y), bottomY - 1);
        } else {
            bottomY = Math.max(clampY(y), topY + 1);
        }
    }

    /** The stretched rows of the photo: {top, bottom}. */
    public int[] getBitmapRange() {
        // Only y matters for a row, so x is 0; the fit mapping scales and offsets each axis on its
        // own.
        return new int[]{Math.round(toBitmap(0, topY)[1]), Math.round(toBitmap(0, bottomY)[1])};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(limit.left, topY, limit.right, topY, paint);
        canvas.drawLine(limit.left, bottomY, limit.right, bottomY, paint);
    }
}
