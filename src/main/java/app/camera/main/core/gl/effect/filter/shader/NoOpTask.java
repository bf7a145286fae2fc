/*
 * init and draw are empty and make no GL calls, so no program is linked and, as a chain step, it
 * leaves the framebuffer untouched.
 */
package app.camera.main.core.gl.effect.filter.shader;

import java.nio.FloatBuffer;

import app.camera.core.main.face.effect.program.base.EffectTask;

/** A step that draws nothing: the frame the chain already drew stays as it is. */
public class NoOpTask extends EffectTask {
    @Override
    public void init() {
    }

    @Override
    public void draw(int inputTexture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
    }
}
