/*
 * Creates the OES texture in onInit only when external is true, caches the transformMatrix
 * location there, and uploads the matrix on every draw; TextureInput reuses this class with
 * external off.
 */
package app.camera.core.main.filter.base;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * First pass of the preview chain: samples the camera's external (OES) texture through the
 * SurfaceTexture transform in transformMatrix into an ordinary RGBA texture.
 */
public class CameraInput extends BaseFilter {
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 transformMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (transformMatrix * inputTextureCoordinate).xy;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * Column-major 4x4 applied to each texture coordinate; it starts as identity, so coordinates
     * pass through unchanged until a caller writes a transform into it.
     */
    public final float[] transformMatrix = new float[16];
    public final Texture oesTexture = new Texture(Texture.GL_TEXTURE_EXTERNAL_OES);
    public Context context;
    private int transformLocation;

    /**
     * Chooses both the sampler target and whether oesTexture is created; when false, its textureId
     * stays 0.
     */
    private final boolean external;

    public CameraInput(Context context) {
        this(context, FRAGMENT_SHADER, true);
    }

    protected CameraInput(Context context, String fragmentShader, boolean external) {
        super(VERTEX_SHADER, fragmentShader);
        this.context = context;
        this.external = external;
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    protected void onInit() {
        // Done here rather than in the constructor because texture names need the GL context
        // current during init().
        if (external) {
            oesTexture.create();
        }
        transformLocation = uniform("transformMatrix");
    }

    @Override
    protected int textureTarget() {
        // draw binds and unbinds with this target; samplerExternalOES reads only a texture bound
        // to the external target.
        return external ? oesTexture.target : GLES20.GL_TEXTURE_2D;
    }

    @Override
    protected void onDrawArraysPre() {
        // transpose is false because the array is already column-major as GL expects.
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, transformMatrix, 0);
    }

    @Override
    public void release() {
        // Deletes the program, then the OES texture; each call does nothing when its id is already
        // 0.
        super.release();
        oesTexture.release();
    }
}
