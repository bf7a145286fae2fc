/*
 * Declares a frame consumer that must release its resources, and a callback whose face-count hook
 * defaults to doing nothing.
 */
package app.camera.core.main.face;

/** Something that consumes camera preview frames on the GL side, e.g. the face tracker. */
public interface FrameProcessor {
    void release();

    /** Told about the results of a processor; both methods may be left as they are. */
    interface Callback {
        default void onFacesDetected(int faceCount) {
        }
    }
}
