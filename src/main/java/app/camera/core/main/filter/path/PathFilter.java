/*
 * Recolours each pixel through a lookup-table image decoded from a file path and blends the result
 * with the original by intensity. The table is uploaded once in onInit, bound to texture unit 3
 * before each draw and deleted in release. A lookupTexture of 0 stands for "no table" throughout,
 * and it forces intensity to 0.
 */
package app.camera.core.main.filter.path;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import app.camera.core.main.filter.base.BaseFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A downloaded look: the file at path is a 512x512 colour lookup table (8x8 tiles of 64x64,
 * blue selects the tile, red and green the texel inside it). A missing or unreadable file leaves
 * the image unchanged.
 */
public class PathFilter extends BaseFilter {
    /**
     * The blue channel is scaled to 0..63 and picks two neighbouring tiles, which are then blended
     * by its fraction. For example, blue 0.5 gives 31.5, so tile 31 at (7, 3) and tile 32 at (0,
     * 4) are mixed half and half. inner maps red and green into one 64-texel tile, keeping half a
     * texel inside its edges so samples never bleed into the next tile.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "uniform float intensity;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec2 q1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
            + "    vec2 q2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
            + "    vec2 inner = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    vec4 c1 = texture2D(lookupTexture, q1 * 0.125 + inner);\n"
            + "    vec4 c2 = texture2D(lookupTexture, q2 * 0.125 + inner);\n"
            + "    vec4 mapped = mix(c1, c2, fract(blue));\n"
            + "    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);\n"
            + "}\n";

    public Context context;
    public String path;
    public float intensity = 1.0F;
    /**
     * This is the GL texture name of the uploaded table. It stays 0 until onInit succeeds, and
     * release sets it back to 0.
     */
    private int lookupTexture;

    public PathFilter(Context context, String path) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.context = context;
        this.path = path;
    }

    @Override
    protected void onInit() {
        // The file is decoded on the GL thread during init. A null path, or a file that does not
        // decode, leaves lookupTexture at 0.
        Bitmap table = path == null ? null : BitmapFactory.decodeFile(path);
        if (table != null) {
            lookupTexture = OpenGlUtils.loadTexture(table, OpenGlUtils.NO_TEXTURE, true);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(uniform("lookupTexture"), 3);
        // With no table loaded, intensity 0 makes the final mix return the input colour unchanged.
        GLES20.glUniform1f(uniform("intensity"), lookupTexture == 0 ? 0.0F : intensity);
        // The active unit is switched back to 0 so that texture binds made after this call land on
        // unit 0 again.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        super.release();
        // The texture is deleted once, and the name is cleared so a second release does nothing.
        if (lookupTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = 0;
        }
    }
}
