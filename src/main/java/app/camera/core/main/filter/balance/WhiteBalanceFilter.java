/*
 * Adds one uniform, strength, to the plain full-screen pass and uploads it on every draw, so a new
 * value shows at the next frame.
 */
package app.camera.core.main.filter.balance;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * Colour temperature: a positive strength warms the image (more red, less blue), a negative one
 * cools it; 0 leaves it unchanged. Luminance is kept.
 */
public class WhiteBalanceFilter extends BaseFilter {
    /**
     * Example with strength 0.2 on grey 0.5: shifted is (0.6, 0.5, 0.4) with luma 0.5185, so it is
     * scaled by 0.5 / 0.5185 to about (0.579, 0.482, 0.386); the 0.001 floor keeps black pixels
     * from dividing by zero.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float strength;\n"
            + "const vec3 W = vec3(0.299, 0.587, 0.114);\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 shifted = color.rgb * vec3(1.0 + strength, 1.0, 1.0 - strength);\n"
            + "    shifted *= dot(color.rgb, W) / max(dot(shifted, W), 0.001);\n"
            + "    gl_FragColor = vec4(clamp(shifted, 0.0, 1.0), color.a);\n"
            + "}\n";

    public Context context;
    public float strength;

    public WhiteBalanceFilter(Context context) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.context = context;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(uniform("strength"), strength);
    }
}
