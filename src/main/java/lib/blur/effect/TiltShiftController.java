/*
 * Keeps the tilt-shift focus settings and turns them into a per-pixel mask for a w by h image. For
 * each pixel, buildMask takes its distance from the focus (straight-line distance for the circle,
 * distance across the band for the linear shape). It subtracts the sharp size and eases the
 * remainder through a smoothstep over the feather width.
 */
package lib.blur.effect;

/**
 * Holds the tilt-shift focus (shape, centre, size, angle) and builds the blur mask from it: 0 where
 * the image stays sharp, 255 where the blurred copy shows fully, with a soft band between.
 */
public class TiltShiftController {
    public static final int SHAPE_LINEAR = 1;
    public static final int SHAPE_CIRCLE = 2;

    public int shapeMode = SHAPE_CIRCLE;
    /** Focus centre as fractions of the image's width and height. */
    public float centerX = 0.5f, centerY = 0.5f;
    /** Sharp radius (circle) or half band height (linear), as a fraction of the shorter side. */
    public float focusSize = 0.2f;
    /** Width of the soft band, as a fraction of the shorter side. */
    public float feather = 0.15f;
    /** Band angle in degrees (linear). */
    public float angle;

    public void setShapeMode(int mode) {
        shapeMode = mode;
    }

    public void moveCenter(float fx, float fy) {
        // Clamped so the centre always lies inside the image.
        centerX = Math.max(0f, Math.min(1f, fx));
        centerY = Math.max(0f, Math.min(1f, fy));
    }

    public int[] buildMask(int w, int h) {
        int[] mask = new int[w * h];
        float side = Math.min(w, h);
        // band is at least 1 pixel, so the division below never divides by zero, even with feather
        // 0.
        float inner = focusSize * side, band = Math.max(1f, feather * side);
        float cx = centerX * w, cy = centerY * h;
        double rad = Math.toRadians(angle);
        // Unit normal to a band at angle degrees. At 0 it is (0, 1), so the linear distance is
        // just |dy| and the band runs horizontally.
        float nx = (float) -Math.sin(rad), ny = (float) Math.cos(rad);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x - cx, dy = y - cy;
                float d = shapeMode == SHAPE_LINEAR ? Math.abs(dx * nx + dy * ny) : (float) Math.sqrt(dx * dx + dy * dy);
                float t = (d - inner) / band;
                // Smoothstep 3t^2 - 2t^3. For example, side 1000, focusSize 0.2 and feather 0.15
                // give inner 200 and band 150; a pixel 275 away has t 0.5 and gets 128.
                mask[y * w + x] = t <= 0 ? 0 : t >= 1 ? 255 : Math.round(255 * t * t * (3 - 2 * t));
            }
        }
        return mask;
    }
}
