/*
 * Mutable pair of float coordinates.
 */
package app.collage.geometry;

/** A point in view pixels. */
public class Point2D {
    public float x;
    public float y;

    public Point2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
