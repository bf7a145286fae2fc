/*
 * Owns one texture name and sets linear filtering and edge clamping on it; create and release need
 * the GL thread.
 */
package app.camera.core.main.filter.base;

import android.opengl.GLES20;

/** A GL texture name and its target (GL_TEXTURE_2D or the camera's external OES target). */
public class Texture {
    /**
     * The external target from the OES_EGL_image_external extension, which GLES20 has no constant
     * for.
     */
    public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    public final int target;
    public int textureId;

    public Texture(int target) {
        this.target = target;
    }

    /**
     * Deletes any earlier name first; no image storage is allocated, only the name and its
     * parameters.
     */
    public void create() {
        release();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // The external target accepts only edge clamping, which also suits textures of any size.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
