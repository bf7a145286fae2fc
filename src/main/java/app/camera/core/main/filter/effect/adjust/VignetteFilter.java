/*
 * Darkens the image away from a point by scaling each pixel's colour down with its distance from
 * center, leaving alpha alone. The three public fields are read on every draw and sent as
 * uniforms, so changes take effect on the next frame with no other call.
 */
package app.camera.core.main.filter.effect.adjust;

import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * Darkens towards the corners. Inside scale (a distance from the centre in texture units) the
 * image is untouched; the darkening reaches strength half a unit further out.
 */
public class VignetteFilter extends BaseFilter {
    /**
     * The darkening ramps smoothly between scale and scale + 0.5. With the defaults, a corner lies
     * about 0.707 from the centre, so smoothstep(0.3, 0.8, 0.707) is about 0.909, v is about 0.545
     * and the corner keeps about 45% of its brightness.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 center;\n"
            + "uniform float strength;\n"
            + "uniform float scale;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = distance(textureCoordinate, center);\n"
            + "    float v = smoothstep(scale, scale + 0.5, d) * strength;\n"
            + "    gl_FragColor = vec4(color.rgb * (1.0 - v), color.a);\n"
            + "}\n";

    public final float[] center = {0.5F, 0.5F};
    public float strength = 0.6F;
    public float scale = 0.3F;

    public VignetteFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onDrawArraysPre() {
        // All three uniforms are set before every draw, so edits to center, strength or scale
        // between frames need no other call.
        GLES20.glUniform2fv(uniform("center"), 1, center, 0);
        GLES20.glUniform1f(uniform("strength"), strength);
        GLES20.glUniform1f(uniform("scale"), scale);
    }
}
