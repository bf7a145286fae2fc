/*
 * Uploads a one-texel step from width and height and the colour threshold on every draw, for a
 * shader that reads nine samples per pixel.
 */
package app.camera.core.main.filter.denoise;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * Noise reduction: each pixel becomes the mean of its 3x3 neighbours that lie within threshold of
 * its own colour, so grain is averaged away while edges stay.
 */
public class NoiseReductionFilter extends BaseFilter {
    /**
     * step yields 1 when a neighbour's RGB distance is at most threshold; the centre has distance
     * 0, so with threshold 0 or more, count is at least 1. Example: a neighbour 0.1 off in every
     * channel is 0.173 away and is left out at 0.12.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texel;\n"
            + "uniform float threshold;\n"
            + "void main() {\n"
            + "    vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    float count = 0.0;\n"
            + "    for (int x = -1; x <= 1; x++) {\n"
            + "        for (int y = -1; y <= 1; y++) {\n"
            + "            vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel).rgb;\n"
            + "            float w = step(distance(s, center.rgb), threshold);\n"
            + "            sum += s * w;\n"
            + "            count += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(sum / count, center.a);\n"
            + "}\n";

    public Context context;
    /**
     * Larger values admit more neighbours and approach a plain 3x3 mean.
     */
    public float threshold = 0.12F;

    public NoiseReductionFilter(Context context) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.context = context;
    }

    @Override
    protected void onDrawArraysPre() {
        // max(…, 1) keeps the step finite before a size is set.
        GLES20.glUniform2f(uniform("texel"), 1.0F / Math.max(width, 1), 1.0F / Math.max(height, 1));
        GLES20.glUniform1f(uniform("threshold"), threshold);
    }
}
