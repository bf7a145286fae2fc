/*
 * Plain mutable holder for one x and y pair, both starting at zero.
 */
package app.graphics.geometry.point;

/** A touch position in view pixels. */
public class TouchPoint {
    public float x;
    public float y;
}
