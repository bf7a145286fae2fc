/*
 * The default matrix is the identity: each output channel equals its own input with a zero offset,
 * so a config without "matrix" leaves colours unchanged.
 */
package app.camera.main.core.gl.effect.filter.color;

/** A colour effect: a 4x5 matrix (rows r, g, b, a; last column an offset in 0..1) from config.json's "matrix". */
public class ColorData {
    public final float[] matrix = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
}
