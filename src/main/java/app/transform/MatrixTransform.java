/*
 * Wraps nine matrix values and copies them both in and out, so a caller's array and this object
 * never share storage. compute() builds the inverse matrix from the values.
 */
package app.transform;

import android.graphics.Matrix;

/** The nine values of a 3x3 image matrix; compute() gives the inverse (view back to bitmap). */
public class MatrixTransform {
    private final float[] values;

    public MatrixTransform(float[] values) {
        this.values = values.clone();
    }

    public MatrixTransform compute() {
        Matrix m = new Matrix();
        m.setValues(values);
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted yields the identity instead of throwing.
        if (!m.invert(inverse)) inverse.reset();
        float[] out = new float[9];
        inverse.getValues(out);
        return new MatrixTransform(out);
    }

    public float[] getValues() {
        return values.clone();
    }
}
