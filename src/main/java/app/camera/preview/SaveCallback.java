/*
 * A single-method interface, so a lambda can serve as the callback.
 */
package app.camera.preview;

/** Told when a photo file has been written: null on success, else what went wrong. */
public interface SaveCallback {
    void onComplete(Exception e);
}
