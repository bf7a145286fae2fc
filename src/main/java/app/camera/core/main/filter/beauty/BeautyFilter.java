/*
 * Takes both strengths in the constructor and uploads them, with a one-texel step derived from
 * width and height, on every draw; the level subclasses fix the strengths.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * Skin smoothing: an edge-preserving blur (samples weighted by how close their colour is to the
 * centre's) mixed back by smoothing, then a lift of the mid-tones by whitening.
 */
public class BeautyFilter extends BaseFilter {
    /**
     * Samples 8 directions π/4 apart on rings of 2, 4 and 6 texels; each sample weighs 1 minus 4
     * times its RGB distance from the centre, so samples 0.25 or more away drop out. The log curve
     * keeps 0 and 1 fixed: whitening 0.5 lifts 0.5 to log 2 / log 3 ≈ 0.63, and whitening 0 uses
     * the smoothed colour, where the curve would be 0/0.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texel;\n"
            + "uniform float smoothing;\n"
            + "uniform float whitening;\n"
            + "void main() {\n"
            + "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = center.rgb;\n"
            + "    float total = 1.0;\n"
            + "    for (int i = 1; i <= 3; i++) {\n"
            + "        for (int j = 0; j < 8; j++) {\n"
            + "            float a = float(j) * 0.785398;\n"
            + "            vec2 offset = vec2(cos(a), sin(a)) * texel * float(i) * 2.0;\n"
            + "            vec3 s = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            float w = max(0.0, 1.0 - distance(s, center.rgb) * 4.0);\n"
            + "            sum += s * w;\n"
            + "            total += w;\n"
            + "        }\n"
            + "    }\n"
            + "    vec3 smoothColor = mix(center.rgb, sum / total, smoothing);\n"
            + "    vec3 lifted = log(smoothColor * (whitening * 4.0) + 1.0) / log(whitening * 4.0 + 1.0);\n"
            + "    gl_FragColor = vec4(whitening > 0.0 ? lifted : smoothColor, center.a);\n"
            + "}\n";

    public Context context;
    /**
     * 0 keeps the centre pixel, 1 uses the full weighted mean.
     */
    public float smoothing;
    public float whitening;

    public BeautyFilter(Context context, float smoothing, float whitening) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.context = context;
        this.smoothing = smoothing;
        this.whitening = whitening;
    }

    @Override
    protected void onDrawArraysPre() {
        // max(…, 1) keeps the step finite before onSizeChanged has set a size.
        GLES20.glUniform2f(uniform("texel"), 1.0F / Math.max(width, 1), 1.0F / Math.max(height, 1));
        GLES20.glUniform1f(uniform("smoothing"), smoothing);
        GLES20.glUniform1f(uniform("whitening"), whitening);
    }
}
