/*
 * Turns the 4x5 matrix into GLSL source at construction time. Each row becomes one line that
 * computes an output channel as the dot product of the sampled colour with the row's first four
 * numbers, plus the fifth as an offset. The resulting text replaces the inherited fragmentShader.
 */
package app.camera.main.core.gl.effect.filter.color;

import java.util.Locale;

import app.camera.core.main.face.effect.program.base.EffectTask;

/** Draws the frame through the effect's colour matrix. */
public class ColorTask extends EffectTask {
    public final String folder;
    public final ColorData data;

    public ColorTask(String folder, ColorData data) {
        this.folder = folder;
        this.data = data;
        float[] m = data.matrix;
        StringBuilder rows = new StringBuilder();
        String[] out = {"r", "g", "b", "a"};
        for (int r = 0; r < 4; r++) {
            // Locale.US keeps the decimal point a dot, which GLSL needs. For example, row 0 of the
            // identity gives "o.r = dot(c, vec4(1.000000, 0.000000, 0.000000, 0.000000)) +
            // 0.000000;".
            rows.append(String.format(Locale.US, "    o.%s = dot(c, vec4(%f, %f, %f, %f)) + %f;\n",
                    out[r], m[r * 5], m[r * 5 + 1], m[r * 5 + 2], m[r * 5 + 3], m[r * 5 + 4]));
        }
        // The output is clamped to 0..1, so weights or offsets that push a channel past either end
        // saturate there.
        fragmentShader = "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec4 o;\n" + rows
                + "    gl_FragColor = clamp(o, 0.0, 1.0);\n"
                + "}\n";
    }
}
