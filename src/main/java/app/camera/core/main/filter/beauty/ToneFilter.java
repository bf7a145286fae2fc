/*
 * Uploads its single intensity uniform on every draw, so a changed value shows at the next frame.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * A rosy skin tone: mixes in, by intensity, a brighter version with lifted red and softened
 * blue, weighted towards the mid-tones where skin sits.
 */
public class ToneFilter extends BaseFilter {
    /**
     * The mix weight is intensity scaled between 0.5 and 1 by mid-toneness: at the default 0.3,
     * mid-grey (luma 0.5) gets 0.3 and pure black or white gets 0.15.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    vec3 rosy = clamp(color.rgb * vec3(1.12, 1.02, 0.95) + vec3(0.04, 0.02, 0.03), 0.0, 1.0);\n"
            + "    float midtone = 1.0 - abs(luma - 0.5) * 2.0;\n"
            + "    gl_FragColor = vec4(mix(color.rgb, rosy, intensity * (0.5 + 0.5 * midtone)), color.a);\n"
            + "}\n";

    public Context context;
    /**
     * 0 leaves the image unchanged; 1 at mid-grey replaces it fully with the rosy colour.
     */
    public float intensity = 0.3F;

    public ToneFilter(Context context) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.context = context;
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(uniform("intensity"), intensity);
    }
}
