/*
 * Runnable holding a still's data, bitmap and EXIF file and passing all three unchanged to the
 * callback's renderer for processing when run.
 */
package app.camera.preview2;

import android.graphics.Bitmap;

import com.camera.function.main.glessential.GLRender.GLRenderCallback;

import java.io.File;

/** Runs the filter, beauty, vignette and tone passes over a still and saves it (GL thread). */
public class PhotoSaveTask implements Runnable {
    public final GLRenderCallback callback;
    public final byte[] data;
    public final Bitmap bitmap;
    public final File exifFile;

    public PhotoSaveTask(GLRenderCallback callback, byte[] data, Bitmap bitmap, File exifFile) {
        this.callback = callback;
        this.data = data;
        this.bitmap = bitmap;
        this.exifFile = exifFile;
    }

    @Override
    public void run() {
        // The task keeps only references; the renderer gets the same objects that were passed in.
        callback.render.processPhoto(data, bitmap, exifFile);
    }
}
