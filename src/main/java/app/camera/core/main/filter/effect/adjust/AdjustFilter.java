/*
 * Keeps each parameter in a public field, changed singly or together through set, and uploads all
 * of them on every draw so a change shows at the next frame.
 */
package app.camera.core.main.filter.effect.adjust;

import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * A colour look in one pass: brightness, contrast, saturation, per-channel gains, a sepia mix and
 * a fade towards grey. The built-in looks of FilterFactory are settings of this filter.
 */
public class AdjustFilter extends BaseFilter {
    /**
     * Steps run in a fixed order: brightness, contrast about 0.5, saturation from luma, gains,
     * sepia, then fade; clamping happens only at the end, so values in between may leave 0 to 1.
     * Full fade maps a channel of 0 to 0.23 and 1 to 0.93.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float brightness;\n"
            + "uniform float contrast;\n"
            + "uniform float saturation;\n"
            + "uniform vec3 gains;\n"
            + "uniform float sepia;\n"
            + "uniform float fade;\n"
            + "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 rgb = color.rgb + vec3(brightness);\n"
            + "    rgb = (rgb - 0.5) * contrast + 0.5;\n"
            + "    float luma = dot(rgb, W);\n"
            + "    rgb = mix(vec3(luma), rgb, saturation) * gains;\n"
            + "    vec3 toned = vec3(dot(rgb, vec3(0.393, 0.769, 0.189)), dot(rgb, vec3(0.349, 0.686, 0.168)), dot(rgb, vec3(0.272, 0.534, 0.131)));\n"
            + "    rgb = mix(rgb, toned, sepia);\n"
            + "    rgb = mix(rgb, vec3(0.5) + (rgb - 0.5) * 0.7 + 0.08, fade);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}\n";

    public float brightness;
    /**
     * With brightness 0, gains 1, sepia 0 and fade 0, these defaults leave the colour unchanged
     * apart from clamping.
     */
    public float contrast = 1.0F;
    public float saturation = 1.0F;
    public final float[] gains = {1.0F, 1.0F, 1.0F};
    public float sepia;
    public float fade;

    public AdjustFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /** Sets every parameter at once; gains are red, green, blue multipliers. */
    public AdjustFilter set(float brightness, float contrast, float saturation, float red, float green, float blue, float sepia, float fade) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.gains[0] = red;
        this.gains[1] = green;
        this.gains[2] = blue;
        this.sepia = sepia;
        this.fade = fade;
        // Returns this so a look can be built and configured in one expression.
        return this;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(uniform("brightness"), brightness);
        GLES20.glUniform1f(uniform("contrast"), contrast);
        GLES20.glUniform1f(uniform("saturation"), saturation);
        // Sends the three gains as one vec3 in red, green, blue order.
        GLES20.glUniform3fv(uniform("gains"), 1, gains, 0);
        GLES20.glUniform1f(uniform("sepia"), sepia);
        GLES20.glUniform1f(uniform("fade"), fade);
    }
}
