/*
 * Holds the shader source text itself, not a path; a null value leaves ShaderTask with the
 * inherited shader.
 */
package app.camera.main.core.gl.effect.filter.shader;

/** A shader effect: the fragment program text (the file config.json's "fragment" names). */
public class ShaderData {
    public String fragment;
}
