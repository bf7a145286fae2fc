/*
 * Blurs everything outside a focus area around center and leaves the inside sharp, blending across
 * a soft edge. One shader serves both kinds; the linear flag, fixed at construction, picks the
 * distance measure. center and radius are public and are re-sent before every draw, together with
 * texel and aspect values derived from the current size.
 */
package app.camera.core.main.filter.tilt;

import android.content.Context;
import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * Tilt-shift: sharp inside the focus area, blurred outside it with a soft edge. The area is a
 * circle of radius (in view widths) around center, or, for the linear kind, a horizontal band of
 * half-height radius (in view heights) through center. center is in texture units, y up.
 */
public class TiltShiftFilter extends BaseFilter {
    /**
     * The blur averages a 5x5 grid of samples spaced 3 texels apart, covering about 6 texels each
     * way. Blur is fully applied from radius + 0.15 onward. For a circle, d.y is scaled by
     * height/width so that radius counts in widths. On a 1080x1920 view, a point 0.225 above
     * center measures 0.225 × 1.778, about 0.4, which is the edge of the default radius.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 texel;\n"
            + "uniform vec2 center;\n"
            + "uniform float radius;\n"
            + "uniform float aspect;\n"
            + "uniform float linear;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 blur = vec3(0.0);\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            blur += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * texel * 3.0).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    blur /= 25.0;\n"
            + "    vec2 d = textureCoordinate - center;\n"
            + "    float dist = linear > 0.5 ? abs(d.y) : length(vec2(d.x, d.y * aspect));\n"
            + "    float amount = smoothstep(radius, radius + 0.15, dist);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, blur, amount), color.a);\n"
            + "}\n";

    public Context context;
    public final float[] center = {0.5F, 0.5F};
    public float radius = 0.4F;
    /**
     * Final: the kind cannot change after construction.
     */
    private final boolean linear;

    public TiltShiftFilter(Context context, boolean linear) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.context = context;
        this.linear = linear;
    }

    @Override
    protected void onDrawArraysPre() {
        // Math.max keeps the texel size finite while the size is still 0.
        GLES20.glUniform2f(uniform("texel"), 1.0F / Math.max(width, 1), 1.0F / Math.max(height, 1));
        GLES20.glUniform2fv(uniform("center"), 1, center, 0);
        GLES20.glUniform1f(uniform("radius"), radius);
        // An unsized filter uses aspect 1, so the circle is measured unscaled.
        GLES20.glUniform1f(uniform("aspect"), height == 0 ? 1.0F : (float) height / width);
        GLES20.glUniform1f(uniform("linear"), linear ? 1.0F : 0.0F);
    }
}
