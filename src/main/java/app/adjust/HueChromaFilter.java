/*
 * GPUImage filter whose hue is fixed by the constructor. onInit looks up the two uniform locations
 * once the program exists, and onInitialized then pushes hue and chroma to them. A chroma set on
 * the field after initialisation reaches the shader only through setFloat.
 */
package app.adjust;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Hue rotation (radians, in the YIQ plane) and chroma (a factor on the YIQ colour vector, 1 leaves
 * the colours as they are).
 */
public class HueChromaFilter extends GPUImageFilter {
    /**
     * Luma y is left untouched, so brightness stays the same while only the (i, q) pair is rotated
     * by hueAdjust and multiplied by chroma before converting back; results are clamped to 0..1
     * and alpha is kept.
     */
    public static final String SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform mediump float hueAdjust;\n"
            + "uniform mediump float chroma;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float y = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  float i = dot(c.rgb, vec3(0.596, -0.274, -0.322));\n"
            + "  float q = dot(c.rgb, vec3(0.211, -0.523, 0.312));\n"
            + "  float s = cos(hueAdjust), n = sin(hueAdjust);\n"
            + "  float i2 = (i * s - q * n) * chroma, q2 = (i * n + q * s) * chroma;\n"
            + "  vec3 rgb = vec3(y + 0.956 * i2 + 0.621 * q2, y - 0.272 * i2 - 0.647 * q2, y - 1.106 * i2 + 1.703 * q2);\n"
            + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n"
            + "}\n";

    public float hue;
    public float chroma = 1f;
    public int hueLocation;
    public int chromaLocation;

    public HueChromaFilter(float hue) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
        this.hue = hue;
    }

    @Override
    public void onInit() {
        super.onInit();
        hueLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjust");
        chromaLocation = GLES20.glGetUniformLocation(getProgram(), "chroma");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // hue is in degrees, reduced mod 360 and turned to radians: 450 gives 90, then about
        // 1.571; -90 stays -90 because Java's % keeps the sign.
        setFloat(hueLocation, (float) Math.toRadians(hue % 360));
        setFloat(chromaLocation, chroma);
    }

    @Override
    public void setFloat(int location, float value) {
        // Forwards to GPUImageFilter; other classes can call it with hueLocation or chromaLocation
        // to change a value after init.
        super.setFloat(location, value);
    }
}
