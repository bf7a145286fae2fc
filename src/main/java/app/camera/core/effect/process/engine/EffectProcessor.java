/*
 * Wraps a RenderSettings and forwards each lifecycle step to it, so that step draws the frame.
 * setRenderSettings must be called before init or any other method.
 */
package app.camera.core.effect.process.engine;

import java.nio.FloatBuffer;

import app.camera.core.main.face.effect.program.base.EffectTask;
import app.camera.core.main.face.effect.program.base.RenderSettings;

/** The effect in use before one is picked: it draws through the render step it is given. */
public class EffectProcessor extends EffectTask {
    public RenderSettings renderSettings;

    public void setRenderSettings(RenderSettings renderSettings) {
        this.renderSettings = renderSettings;
    }

    @Override
    public void init() {
        renderSettings.activity = activity;
        renderSettings.init();
        // Copies the wrapped program's id so this task reports it as its own.
        programId = renderSettings.programId;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        renderSettings.onSizeChanged(width, height);
    }

    @Override
    public void draw(int inputTexture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        renderSettings.draw(inputTexture, frameBuffer, vertexBuffer, textureBuffer);
    }

    @Override
    public void release() {
        renderSettings.release();
    }

    @Override
    public void destroy() {
        renderSettings.destroy();
        // The own id is zeroed instead of calling super.destroy, which would delete the same
        // program a second time.
        programId = 0;
    }
}
