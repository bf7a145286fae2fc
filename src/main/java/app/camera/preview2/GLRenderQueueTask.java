/*
 * Runnable queued for the renderer that asks it to recompute its image scaling.
 */
package app.camera.preview2;

import com.camera.function.main.glessential.GLRender;

/** Queued on the filter chain before the preview restarts: brings the output size up to date. */
public class GLRenderQueueTask implements Runnable {
    public final GLRender render;

    public GLRenderQueueTask(GLRender render) {
        this.render = render;
    }

    @Override
    public void run() {
        render.adjustImageScaling();
    }
}
