package app.camera.main.core.gl.effect.filter.shader;

import app.camera.core.main.face.effect.program.base.EffectTask;

/** A step that draws the frame unchanged. */
public class PassthroughTask extends EffectTask {
}
