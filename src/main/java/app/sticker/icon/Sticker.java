/*
 * Holds the geometry of one sticker. Subclasses supply the drawable, its intrinsic size and its
 * drawing, and this class maps corners, bounds and centre through the shared matrix into view
 * coordinates and reads scale and angle back out of it. The flip flags only change the order of
 * the corners that getBoundPoints returns. contains() maps a touch back through the inverse matrix
 * to test for a hit.
 */
package app.sticker.icon;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView: a drawable placed by a matrix, which moves, scales, turns and flips it.
 */
public abstract class Sticker {

    public final Matrix matrix = new Matrix();
    public boolean isFlippedHorizontally;
    public boolean isFlippedVertically;

    /**
     * Scratch array shared by getCurrentScale and getCurrentAngle, which both overwrite it on each
     * call.
     */
    private final float[] matrixValues = new float[9];

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /** The four corners before the matrix: left-top, right-top, left-bottom, right-bottom. */
    public float[] getBoundPoints() {
        float w = getWidth();
        float h = getHeight();
        if (isFlippedHorizontally) {
            // Flips swap corners between slots. For example, with w=100, h=50 and only the
            // horizontal flag set, the left-top slot holds (100,0), so the first corner of a
            // mirrored sticker lies on its right edge.
            return isFlippedVertically ? new float[]{w, h, 0, h, w, 0, 0, 0} : new float[]{w, 0, 0, 0, w, h, 0, h};
        }
        return isFlippedVertically ? new float[]{0, h, w, h, 0, 0, w, 0} : new float[]{0, 0, w, 0, 0, h, w, h};
    }

    /** The four corners on the view, in the order of getBoundPoints. */
    public float[] getMappedBoundPoints() {
        float[] points = getBoundPoints();
        // mapPoints changes the fresh array in place, so every call returns a new array that the
        // caller may keep.
        matrix.mapPoints(points);
        return points;
    }

    public RectF getMappedBound() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // mapRect returns the axis-aligned box around the transformed rectangle, so under rotation
        // the box is larger than the sticker.
        matrix.mapRect(rect);
        return rect;
    }

    public PointF getMappedCenterPoint() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        float sx = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        // Scale is the length of the matrix's first column. For example, a 2x scale turned 90
        // degrees has scaleX 0 and skewY 2, which gives 2.
        return (float) Math.sqrt(sx * sx + skewY * skewY);
    }

    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        // For a rotation by θ, skewX is -s·sinθ and scaleX is s·cosθ, so the negated atan2 gives θ
        // back. A 90 degree turn gives atan2(-s, 0) = -90, which is negated to 90.
        return (float) Math.toDegrees(-Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]));
    }

    /** Whether the view point (x, y) falls on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, never reports a hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Edges count as inside, so a point exactly on the border is a hit.
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
