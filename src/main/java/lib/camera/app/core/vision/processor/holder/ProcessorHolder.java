/*
 * Holds one shared instance with an untyped cache slot; callers set and clear both public fields
 * directly.
 */
package lib.camera.app.core.vision.processor.holder;

/** Keeps the last face-detection result between frames; the camera screen drops it when it closes. */
public class ProcessorHolder {
    public static ProcessorHolder instance;
    public Object cache;
}
