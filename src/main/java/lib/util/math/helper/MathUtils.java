/*
 * Pure static arithmetic with no state.
 */
package lib.util.math.helper;

/**
 * Small slider arithmetic.
 */
public class MathUtils {

    /**
     * Maps a 0..100 progress onto from..to: (100, p, 10, p) gives 100 − 90·p/100. The last
     * argument is the progress again, kept for the callers' shape.
     */
    public static float scaleAndOffset(float from, float progress, float to, float unused) {
        // Progress 0 gives from, 100 gives to, and values outside 0..100 extrapolate past both
        // ends.
        return from - (from - to) * progress / 100.0f;
    }
}
