/*
 * Runnable that asks the callback's renderer to capture the current frame when it runs.
 */
package app.camera.preview2;

import com.camera.function.main.glessential.GLRender.GLRenderCallback;

/** Saves the rendered preview as the photo (GL thread), for captures whose camera still is not used. */
public class PhotoRefreshTask implements Runnable {
    public final GLRenderCallback callback;

    public PhotoRefreshTask(GLRenderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.render.captureFrame();
    }
}
