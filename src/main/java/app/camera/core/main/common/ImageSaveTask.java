/*
 * Writes the byte array to the path in one call, on whatever thread runs the task. It then reports
 * to the optional callback exactly once: with the exception on failure, with null on success.
 */
package app.camera.core.main.common;

import java.io.FileOutputStream;

import app.camera.preview.SaveCallback;

/** Writes a camera JPEG's bytes to the given file, then tells the callback. */
public class ImageSaveTask implements Runnable {
    public final String path;
    public final byte[] data;
    public final SaveCallback callback;

    public ImageSaveTask(String path, byte[] data, SaveCallback callback) {
        this.path = path;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // try-with-resources closes the stream on both paths, and an error while closing is also
        // reported as a failure.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (Exception e) {
            if (callback != null) {
                callback.onComplete(e);
            }
            return;
        }
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
