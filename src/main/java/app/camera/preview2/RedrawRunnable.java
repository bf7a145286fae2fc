/*
 * Wraps a render callback as a Runnable, so that running it on any thread asks the callback's
 * renderer to capture a frame.
 */
package app.camera.preview2;

import com.camera.function.main.glessential.GLRender.GLRenderCallback;

public class RedrawRunnable implements Runnable {
    public final GLRenderCallback task;

    public RedrawRunnable(final GLRenderCallback glRenderCallback) {
        this.task = glRenderCallback;
    }

    @Override
    public void run() {
        task.render.captureFrame();
    }
}
