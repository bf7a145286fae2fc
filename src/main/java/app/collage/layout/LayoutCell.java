/*
 * A corner stored as fractions and scaled into any rectangle.
 */
package app.collage.layout;

import android.graphics.Rect;

import app.collage.geometry.Point2D;

/** A corner of a layout shape, as fractions (0..1) of the collage's width and height. */
public class LayoutCell {
    public float x;
    public float y;

    public LayoutCell(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point2D toPoint(Rect rect) {
        // With left 100, width 1000 and x 0.25, the result is 100 + 250 = 350.
        return new Point2D(rect.left + x * rect.width(), rect.top + y * rect.height());
    }
}
