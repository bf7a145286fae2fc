/*
 * Frame listener that keeps the preview controller it reports to. The CameraManager constructor
 * creates it.
 */
package app.camera.preview2;

/** The hardware controller's frame listener: a new camera frame redraws the controller's GL view. */
public class RenderViewHolder implements CameraManager.PreviewFrameListener {
    public final CameraManager controller;

    public RenderViewHolder(CameraManager controller) {
        this.controller = controller;
    }
}
