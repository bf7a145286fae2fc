/*
 * Draws an animated sticker over faces. init links a program, uploads every listed image as a
 * texture and notes the start time. drawEffect picks the current image from the elapsed time, then
 * for each face builds a square quad from the face points' x extent and centroid and alpha-blends
 * the image onto it. The face data comes from the base-class fields faces, faceCount,
 * faceViewWidth and faceViewHeight, so nothing is drawn until those hold points and a size. init
 * and draw issue GL calls, so they must run where the GL context is current.
 */
package app.camera.main.core.gl.effect.filter.preset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.SystemClock;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.camera.core.main.face.effect.program.base.EffectTask;
import app.camera.core.main.filter.base.BaseFilter;

/** Draws the sticker's current image over each face the renderer reports, on top of the frame. */
public class EffectDataTask extends EffectTask {
    public final String folder;
    public final EffectData data;
    /**
     * Empty until init, and emptied again by release; drawEffect treats an empty array as nothing
     * to draw.
     */
    public int[] textures = new int[0];
    /**
     * Four corners of two floats at 4 bytes each come to 32 bytes; the buffer is refilled for
     * every face.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Texture corners in the same order as the quad (bottom-left, bottom-right, top-left,
     * top-right). v is 1 at the bottom, so a bitmap uploaded top row first appears upright.
     */
    private final FloatBuffer coords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private int position;
    private int coordinate;
    private int sampler;
    /**
     * uptimeMillis taken at init; animation frames are counted from this moment.
     */
    private long start;

    public EffectDataTask(String folder, EffectData data) {
        this.folder = folder;
        this.data = data;
        // Filled once here, since only quad changes from face to face.
        coords.put(new float[]{0, 1, 1, 1, 0, 0, 1, 0}).position(0);
    }

    @Override
    public void init() {
        // Links BaseFilter's shared vertex and fragment sources; the attribute and uniform names
        // looked up below must match those sources.
        programId = BaseFilter.Program.link(BaseFilter.VERTEX_SHADER, BaseFilter.FRAGMENT_SHADER);
        position = GLES20.glGetAttribLocation(programId, "position");
        coordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        sampler = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        textures = new int[data.frames.size()];
        // One texture name for each listed image, all generated before any upload.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < textures.length; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(folder + File.separator + data.frames.get(i));
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // An image that fails to decode leaves its texture without pixels but still counts as
            // a frame, so the timing of the other frames is unchanged.
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                // The pixels now live in the texture, so the bitmap's memory is freed right away.
                bitmap.recycle();
            }
        }
        start = SystemClock.uptimeMillis();
    }

    /** Draws over what the framebuffer holds; the frame is not copied again. */
    @Override
    public void draw(int inputTexture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // The viewport uses the width and height held by the base class, which EffectChain's
        // onSizeChanged passes on.
        GLES20.glViewport(0, 0, width, height);
        drawEffect(inputTexture);
    }

    @Override
    protected void drawEffect(int inputTexture) {
        // With no textures or no faces there is nothing to draw, and a view size of zero would
        // divide by zero in the corner maths.
        if (textures.length == 0 || faces == null || faceViewWidth <= 0 || faceViewHeight <= 0) {
            return;
        }
        // Elapsed milliseconds divided by the interval give a tick count, which wraps by the
        // number of images. For example, 250 ms after init with an interval of 100 and 3 images
        // gives 2 % 3, which is frame 2.
        int frame = (int) ((SystemClock.uptimeMillis() - start) / Math.max(1, data.interval) % textures.length);
        GLES20.glUseProgram(programId);
        // Source-alpha blending lets the frame show through the sticker's transparent pixels.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[frame]);
        GLES20.glUniform1i(sampler, 0);
        // Both limits are checked, so a faceCount larger than the array cannot run past its end.
        for (int f = 0; f < faceCount && f < faces.length; f++) {
            PointF[] points = faces[f];
            if (points == null || points.length == 0) {
                continue;
            }
            // Only the x extent is tracked, because the face width sets both the sticker size and
            // its vertical shift.
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, sumX = 0, sumY = 0;
            for (PointF p : points) {
                minX = Math.min(minX, p.x);
                maxX = Math.max(maxX, p.x);
                sumX += p.x;
                sumY += p.y;
            }
            // For example, points with x from 100 to 300, centroid (200, 400), scale 1.5 and
            // offsetY -0.5 give size 300, cx 200 and cy 400 + 200 × -0.5 = 300.
            float size = (maxX - minX) * data.scale;
            float cx = sumX / points.length;
            float cy = sumY / points.length + (maxX - minX) * data.offsetY;
            // Maps view pixels to clip space, with y flipped because view y grows downwards. In a
            // 1080×1920 view the example gives left -0.907, right -0.352, top 0.844 and bottom
            // 0.531, a square 300 view pixels wide.
            float left = (cx - size / 2) / faceViewWidth * 2 - 1;
            float right = (cx + size / 2) / faceViewWidth * 2 - 1;
            float top = 1 - (cy - size / 2) / faceViewHeight * 2;
            float bottom = 1 - (cy + size / 2) / faceViewHeight * 2;
            // The corners in this order form two triangles as a strip and line up with coords.
            quad.put(new float[]{left, bottom, right, bottom, left, top, right, top}).position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, coords);
            GLES20.glEnableVertexAttribArray(coordinate);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
        // Blending and the texture binding are reset so the next step starts from the default
        // state.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release() {
        // The guard makes a second release do nothing, and the emptied array makes drawEffect skip
        // until init runs again.
        if (textures.length > 0) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = new int[0];
        }
    }
}
