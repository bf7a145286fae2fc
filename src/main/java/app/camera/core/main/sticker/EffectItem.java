/*
 * Holds one sticker's bitmap, a Matrix placing it on the view, and the view-space box that the
 * matrix gives. Every change to the matrix is followed by recomputing bounds from the full bitmap
 * rectangle, so bounds always match the current matrix.
 */
package app.camera.core.main.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One sticker on the camera's sticker view: its bitmap, the matrix that places it on the view and
 * the view-space bounds that the matrix gives.
 */
public class EffectItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public RectF bounds = new RectF();

    public EffectItem(Bitmap bitmap, float left, float top) {
        this.bitmap = bitmap;
        // Translation places the bitmap's top-left corner at (left, top).
        matrix.postTranslate(left, top);
        updateBounds();
    }

    /** Turns the sticker about its centre by the given degrees. */
    public void rotateBy(float degrees) {
        // The pivot is the centre of the current bounds, which is also the centre of the
        // transformed bitmap.
        matrix.postRotate(degrees, bounds.centerX(), bounds.centerY());
        updateBounds();
    }

    private void updateBounds() {
        bounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // mapRect gives the axis-aligned box around the transformed bitmap. A 100x50 sticker
        // turned 90 degrees gets a 50x100 box.
        matrix.mapRect(bounds);
    }
}
