/*
 * A plain copy pass that sets the viewport to its stored size before drawing, since
 * BaseFilter.draw leaves the viewport as it finds it.
 */
package app.camera.core.main.filter.base;

import android.content.Context;
import android.opengl.GLES20;

/** Draws a texture into the bound framebuffer at width x height (the screen at the end). */
public class OutputRenderer extends BaseFilter {
    public Context context;

    public OutputRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void draw(int texture) {
        GLES20.glViewport(0, 0, width, height);
        super.draw(texture);
    }
}
