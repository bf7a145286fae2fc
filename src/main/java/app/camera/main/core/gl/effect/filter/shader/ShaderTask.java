/*
 * Replaces the inherited fragmentShader with the effect's own source when one is given; a null
 * fragment leaves the inherited value unchanged. The source has to use the names textureCoordinate
 * and inputImageTexture.
 */
package app.camera.main.core.gl.effect.filter.shader;

import app.camera.core.main.face.effect.program.base.EffectTask;

/** Draws the frame through the effect's own fragment program (inputs textureCoordinate, inputImageTexture). */
public class ShaderTask extends EffectTask {
    public final String folder;

    public ShaderTask(String folder, ShaderData data) {
        this.folder = folder;
        if (data.fragment != null) {
            fragmentShader = data.fragment;
        }
    }
}
