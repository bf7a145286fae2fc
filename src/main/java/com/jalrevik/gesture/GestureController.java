/*
 * Holds a pan (x, y), a zoom and a rotation for one view, and turns them into a Matrix for drawing
 * and its inverse for touches. The gesture calls change the public state, keep the pan inside
 * limits taken from Settings, and invalidate the view so it redraws. getMatrix rebuilds the matrix
 * from the current values on each call. The view's width and height are read at every call, so
 * clamping and zoom centres follow the current layout size.
 */
package com.jalrevik.gesture;

import android.graphics.Matrix;
import android.view.View;

/**
 * Keeps the pan, zoom and rotation of a view's content as one matrix, limited by its settings.
 * The zoom is about the view's centre: zoom 1 with no pan shows the content as laid out.
 */
public class GestureController {
    public final Settings settings = new Settings();
    public float x;
    public float y;
    public float zoom = 1f;
    public float rotation;
    private final View view;
    private final Matrix matrix = new Matrix();

    public GestureController(View view) {
        this.view = view;
    }

    /** Back to the laid-out position: no pan, zoom 1, no rotation. */
    public void resetState() {
        x = 0f;
        y = 0f;
        zoom = 1f;
        rotation = 0f;
        view.invalidate();
    }

    /** Moves by dx, dy when moving is allowed. */
    public void panBy(float dx, float dy) {
        if (!settings.canMove) {
            return;
        }
        x += dx;
        y += dy;
        clamp();
    }

    /** Zooms by factor about the view point (px, py) when zooming is allowed. */
    public void zoomBy(float factor, float px, float py) {
        if (!settings.canZoom || factor <= 0f) {
            return;
        }
        float newZoom = Math.max(settings.getMinZoom(), Math.min(settings.getMaxZoom(), zoom * factor));
        float applied = newZoom / zoom;
        float cx = view.getWidth() / 2f + x;
        float cy = view.getHeight() / 2f + y;
        // keep the point under the fingers in place
        x += (px - cx) * (1 - applied);
        y += (py - cy) * (1 - applied);
        zoom = newZoom;
        clamp();
    }

    /** Turns by degrees when turning is allowed. */
    public void rotateBy(float degrees) {
        if (settings.canRotate) {
            // The remainder keeps the value between −360 and 360 and keeps the sign of a negative
            // sum; the rotation is never clamped.
            rotation = (rotation + degrees) % 360f;
            view.invalidate();
        }
    }

    /** Double tap: to the settings' double-tap zoom, or back to the start when already zoomed. */
    public void toggleZoom(float px, float py) {
        // With minScale 1 the threshold is 1.01, so zoom 2 resets while zoom 1 goes to
        // doubleTapScale. Dividing by zoom makes the factor land on that scale before zoomBy
        // clamps it.
        if (zoom > Math.max(1f, settings.getMinZoom()) + 0.01f) {
            resetState();
        } else {
            zoomBy(settings.doubleTapScale / zoom, px, py);
        }
    }

    private void clamp() {
        float w = view.getWidth();
        float h = view.getHeight();
        // The pan may reach half of the overflow plus the offset on each side. Width 400 at zoom
        // 1.5 gives (600 − 400) / 2 = 100 pixels plus offsetX; at zoom 1 or below only the offset
        // is left.
        float maxX = Math.max(0f, (w * zoom - w) / 2f) + settings.offsetX;
        float maxY = Math.max(0f, (h * zoom - h) / 2f) + settings.offsetY;
        x = Math.max(-maxX, Math.min(maxX, x));
        y = Math.max(-maxY, Math.min(maxY, y));
        view.invalidate();
    }

    /** The matrix from the content's coordinates to the view's. */
    public Matrix getMatrix() {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // The single Matrix field is reset and reused, so the returned object changes on the next
        // call.
        matrix.reset();
        matrix.postScale(zoom, zoom, cx, cy);
        matrix.postRotate(rotation, cx, cy);
        matrix.postTranslate(x, y);
        return matrix;
    }

    /** Maps a point of the view onto the content. */
    public float[] toContent(float vx, float vy) {
        Matrix inverse = new Matrix();
        getMatrix().invert(inverse);
        float[] point = {vx, vy};
        inverse.mapPoints(point);
        return point;
    }
}
