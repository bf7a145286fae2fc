/*
 * Builds the colour matrix that turns the spiral layers' hue.
 */
package app.spiral;

import android.graphics.ColorMatrix;

/** Hue rotation of the spiral layers: a turn of the RGB cube about its grey diagonal. */
public class SpiralHue {

    /** Sets matrix to turn every colour's hue by degrees; greys stay grey. */
    public static void setHueRotation(ColorMatrix matrix, float degrees) {
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        // Each row sums to c + 3k = 1, so a grey (v,v,v) maps to itself. At 120 degrees c = -0.5,
        // k = 0.5 and r = 0.5, so pure red becomes pure green.
        float k = (1 - c) / 3f, r = (float) (s / Math.sqrt(3));
        matrix.set(new float[]{
                c + k, k - r, k + r, 0, 0,
                k + r, c + k, k - r, 0, 0,
                k - r, k + r, c + k, 0, 0,
                0, 0, 0, 1, 0});
    }
}
