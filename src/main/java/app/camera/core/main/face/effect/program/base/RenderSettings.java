/*
 * Links a pass-through GL program from BaseFilter's shaders. On each draw it renders the input
 * texture over a full quad into the given framebuffer, then calls drawEffect. Every method needs
 * the GL context current on the calling thread; init must precede draw, and onSizeChanged sets the
 * viewport size draw uses.
 */
package app.camera.core.main.face.effect.program.base;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * The render step of an effect: a GL program that draws the input texture into a framebuffer at
 * the view size. Used alone it copies the frame unchanged; effect tasks extend it and draw their
 * effect in drawEffect, after the frame.
 */
public class RenderSettings {
    public int programId;
    public int width;
    public int height;
    public Context activity;
    private int position;
    private int textureCoordinate;
    private int inputTexture;
    /** The fragment program init links; effect tasks that recolour the frame set their own. */
    protected String fragmentShader = BaseFilter.FRAGMENT_SHADER;

    public void init() {
        programId = BaseFilter.Program.link(BaseFilter.VERTEX_SHADER, fragmentShader);
        // Looked up by name, so the shader sources must use these exact names; GL returns -1 for a
        // missing one.
        position = GLES20.glGetAttribLocation(programId, "position");
        textureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inputTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Draws inputTexture into frameBuffer with the given quad and texture coordinates. */
    public void draw(int inputTexture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The target and viewport are set even without a program, so drawEffect still draws into
        // the right framebuffer at the right size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        if (programId != 0) {
            GLES20.glUseProgram(programId);
            // Rewound because an earlier read may have moved the buffer position, which GL would
            // start from.
            vertexBuffer.position(0);
            // Two floats per vertex; four vertices drawn as a triangle strip make the quad from
            // two triangles.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(position);
            textureBuffer.position(0);
            GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordinate);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            // this.inputTexture is the uniform location, shadowed by the texture-id parameter; the
            // sampler is pointed at unit 0, where the texture was bound.
            GLES20.glUniform1i(this.inputTexture, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Disabled and unbound so later steps do not inherit these arrays or this texture.
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(textureCoordinate);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        drawEffect(inputTexture);
    }

    /** Draws the effect over the frame; the framebuffer is bound. Nothing here. */
    protected void drawEffect(int inputTexture) {
    }

    /** Frees what the task holds besides its program (textures, buffers). */
    public void release() {
    }

    public void destroy() {
        // Zeroing after deletion makes a second destroy do nothing.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
