/*
 * Builds one shader program and two direct vertex buffers per filter; init() must run on the GL
 * thread before draw(), which first runs tasks queued by enqueue() from other threads, then binds
 * the input texture, lets the subclass set uniforms and draws two triangles. width and height are
 * only stored here, and the viewport is left to callers or subclasses.
 */
package app.camera.core.main.filter.base;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL pass: draws a texture through a shader program onto a full-screen quad, into whatever
 * framebuffer is bound. Subclasses give their own fragment shader and set their uniforms in
 * onDrawArraysPre. All GL calls must run on the GL thread; init() compiles the program.
 */
public class BaseFilter {
    /**
     * Passes clip-space positions straight through and hands the xy of the texture coordinate to
     * the fragment shader unchanged.
     */
    public static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Four corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
     * covering all of clip space.
     */
    public static final float[] CUBE = {-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Matches CUBE corner for corner, so texture point (0,0) lands at the bottom-left of the
     * output.
     */
    public static final float[] TEXTURE = {0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F};

    public final Program program;
    /**
     * Stored by onSizeChanged for subclasses that need the pixel size; draw() in this class does
     * not read them.
     */
    public int width;
    public int height;
    public final FloatBuffer cubeBuffer;
    public final FloatBuffer textureBuffer;
    /**
     * Guarded by its own monitor; filled from any thread and emptied on the GL thread at the start
     * of draw.
     */
    private final LinkedList<Runnable> pending = new LinkedList<>();

    public BaseFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        this.program = new Program(vertexShader, fragmentShader);
        this.cubeBuffer = floatBuffer(CUBE);
        this.textureBuffer = floatBuffer(TEXTURE);
    }

    public static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, direct and in native order because GL reads the memory outside the
        // Java heap.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void init() {
        program.create();
        onInit();
    }

    /** Called after the program is linked, on the GL thread. */
    protected void onInit() {
    }

    /**
     * id stays 0 both before init and after a failed compile or link.
     */
    public boolean isInitialized() {
        return program.id != 0;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Runs the runnable on the GL thread before the next draw of this filter. */
    public void enqueue(Runnable runnable) {
        synchronized (pending) {
            pending.add(runnable);
        }
    }

    /**
     * Takes one task at a time under the lock and runs it outside, so a task that enqueues another
     * has it run in the same drain.
     */
    protected void runPending() {
        while (true) {
            Runnable runnable;
            synchronized (pending) {
                runnable = pending.poll();
            }
            if (runnable == null) {
                return;
            }
            runnable.run();
        }
    }

    public void draw(int texture) {
        draw(texture, cubeBuffer, textureBuffer);
    }

    public void draw(int texture, FloatBuffer cube, FloatBuffer coords) {
        // Pending tasks run even when the program is missing, so queued releases still happen.
        runPending();
        if (program.id == 0) {
            return;
        }
        GLES20.glUseProgram(program.id);
        // Buffers are rewound on every draw because their positions may have moved since the last
        // use.
        cube.position(0);
        GLES20.glVertexAttribPointer(program.position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(program.position);
        coords.position(0);
        GLES20.glVertexAttribPointer(program.textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(program.textureCoordinate);
        // Texture 0 skips the bind and the sampler uniform, leaving unit 0 as it was.
        if (texture != 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget(), texture);
            GLES20.glUniform1i(program.inputTexture, 0);
        }
        // Called after glUseProgram and before drawing, the only point where uniforms set here
        // reach this program.
        onDrawArraysPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.position);
        GLES20.glDisableVertexAttribArray(program.textureCoordinate);
        // Unbinds with the same target it bound with, so textures on other targets are left alone.
        GLES20.glBindTexture(textureTarget(), 0);
    }

    protected int textureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /** Sets this filter's uniforms; the program is in use. */
    protected void onDrawArraysPre() {
    }

    /**
     * Looked up by name on every call; an unknown name gives -1, which glUniform calls ignore.
     */
    protected int uniform(String name) {
        return GLES20.glGetUniformLocation(program.id, name);
    }

    public void release() {
        program.release();
    }

    /** A linked vertex + fragment shader pair and the locations every filter uses. */
    public static class Program {
        public final String vertexShader;
        public final String fragmentShader;
        public int id;
        public int position;
        public int textureCoordinate;
        public int inputTexture;

        public Program(String vertexShader, String fragmentShader) {
            this.vertexShader = vertexShader;
            this.fragmentShader = fragmentShader;
        }

        /**
         * Deletes any earlier program first, so calling init again replaces it rather than holding
         * two.
         */
        public void create() {
            release();
            id = link(vertexShader, fragmentShader);
            position = GLES20.glGetAttribLocation(id, "position");
            textureCoordinate = GLES20.glGetAttribLocation(id, "inputTextureCoordinate");
            inputTexture = GLES20.glGetUniformLocation(id, "inputImageTexture");
        }

        public void release() {
            if (id != 0) {
                GLES20.glDeleteProgram(id);
                id = 0;
            }
        }

        /**
         * Returns 0 if either shader fails to compile or the link fails.
         */
        public static int link(String vertexSource, String fragmentSource) {
            int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
            int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (vertex == 0 || fragment == 0) {
                return 0;
            }
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // Deleting the shaders after linking only flags them; the linked program keeps working
            // and frees them when it is deleted.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            if (status[0] == 0) {
                GLES20.glDeleteProgram(program);
                return 0;
            }
            return program;
        }

        /**
         * Returns 0 on a failed compile, after deleting the shader; the info log is not read.
         */
        public static int compile(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] == 0) {
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }
    }
}
