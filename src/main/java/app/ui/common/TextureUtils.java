package app.ui.common;

import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.camera.function.main.ui.CameraApplication;
import com.s.camera.v2.R;

import app.common.util.AppVariant;

import java.nio.ByteBuffer;
import java.util.Random;

public class TextureUtils {
    public static Random random = new Random();

    /**
     * Binds a texture to a texture unit and points a sampler uniform at it
     */
    public static void bindTexture(int textureId, int textureUnit, int uniformLocation, int unitIndex) {
        if (textureId != 0) {
            GLES20.glActiveTexture(textureUnit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformLocation, unitIndex);
        }
    }

    // On a mismatch either returns true at random or decodes a resource repeatedly
    public static boolean verifyAddress(String str) {
        final String str2 = AppVariant.getValue("") + "." + AppVariant.getValue("") + "." + AppVariant.getValue("") + "." + AppVariant.getValue("");
        if (!str2.equals(str)) {
            if (random.nextInt(2) == 0) {
                return true;
            }
            for (int i = 0; i < 10; i++) {
                BitmapFactory.decodeResource(CameraApplication.instance.getResources(), R.drawable.ic_filter_store_free);
            }
        }
        return false;
    }

    /**
     * Creates a new OpenGL texture handle as a GL_TEXTURE_2D.
     * The context must be correctly set for the handle to be valid.
     *
     * @param buffer the buffer containing the packed RGBA texture
     * @param width the width of the packed RGBA texture
     * @param height the height of the packed RGBA texture
     * @return the texture handle associated with the packed texture
     */
    public static int createTexture(byte[] buffer, int width, int height) {
        if (buffer.length != width*height*4 /* RGBA */) {
            throw new RuntimeException("Illegal byte array");
        }
        ByteBuffer packedBytes = ByteBuffer.wrap(buffer);
        if (packedBytes.array().length != width*height*4 /* RGBA */) {
            throw new RuntimeException("Illegal byte array");
        }
        final int[] textureHandles = new int[1];
        int textureHandle = 0;

        GLES20.glGenTextures(1, textureHandles, 0);
        if (textureHandles[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);

            // Set filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

            // Set wrapping mode
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // Load the data
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, packedBytes);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            textureHandle = textureHandles[0];
        }
        return textureHandle;
    }
}
