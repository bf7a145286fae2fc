/*
 * Extends the render step with the face landmarks, view size and device rotation that the renderer
 * sets before drawing, and stores them for the drawing code.
 */
package app.camera.core.main.face.effect.program.base;

import android.graphics.PointF;

/**
 * An effect program that follows faces: the renderer hands it the landmarks of each frame
 * (setFaces, in view pixels) and the device rotation before it draws.
 */
public class EffectTask extends RenderSettings {
    public Listener listener;
    public Callback callback;
    public int faceCount;
    public PointF[][] faces;
    public int faceViewWidth;
    public int faceViewHeight;
    public int rotation;

    public void setFaces(int faceCount, PointF[][] faces, int viewWidth, int viewHeight) {
        this.faceCount = faceCount;
        // The caller's array is kept, not copied, so later writes into it show here.
        this.faces = faces;
        this.faceViewWidth = viewWidth;
        this.faceViewHeight = viewHeight;
        if (listener != null) {
            // Called on every update, including a count of zero.
            listener.onFaces(faceCount);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Told by the task about what it draws; the renderer keeps one. */
    public interface Listener {
        default void onFaces(int faceCount) {
        }
    }

    /** Told about effect changes (the camera screen implements it). */
    public interface Callback {
        default void onReady() {
        }
    }
}
