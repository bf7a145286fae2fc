/*
 * A mutable pair of float coordinates; both fields are public and can be moved after construction.
 */
package module.beauty.face.callback.model;

/**
 * One face contour point in the coordinates of the Beauty screen's image view (the detector
 * shifts its points by the image's on-screen left and top).
 */
public class FacePoint {
    public float x;
    public float y;

    public FacePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
