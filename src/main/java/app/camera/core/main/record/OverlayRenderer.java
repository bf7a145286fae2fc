/*
 * Runs on the preview's GL thread after each preview frame. It switches to an EGL window surface
 * on the video encoder's input Surface, redraws the texture given by textureSource through a plain
 * BaseFilter, swaps, and restores whatever EGL state was current before. The encoder context is
 * created lazily from the current context, so the preview's textures are visible in it. The whole
 * step is skipped while the encoder is not recording or is paused.
 */
package app.camera.core.main.record;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import java.util.function.IntSupplier;

import app.camera.core.main.filter.base.BaseFilter;

/**
 * Copies each preview frame into the video encoder: on the GL thread it makes the encoder's input
 * Surface current in a context that shares textures with the preview, draws the texture that
 * textureSource names, stamps the time and swaps, then gives the preview its surface back.
 */
public class OverlayRenderer {
    /**
     * This attribute requests a config whose surfaces can feed a video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public final VideoEncoder encoder;
    public final IntSupplier textureSource;
    /**
     * The copy filter is initialised inside the encoder context on the first drawn frame, so its
     * GL objects belong to that context.
     */
    private final BaseFilter copy = new BaseFilter();
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public OverlayRenderer(VideoEncoder encoder, IntSupplier textureSource) {
        this.encoder = encoder;
        this.textureSource = textureSource;
    }

    private boolean setUp() {
        // The context and display current at this moment are used for sharing, so this must run on
        // the preview's GL thread.
        EGLContext shared = EGL14.eglGetCurrentContext();
        display = EGL14.eglGetCurrentDisplay();
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // When no config matches, draw returns. The surface stays unset, so setup is tried again
        // on the next frame.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        context = EGL14.eglCreateContext(display, configs[0], shared, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], encoder.inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        return context != EGL14.EGL_NO_CONTEXT && surface != EGL14.EGL_NO_SURFACE;
    }

    public void draw() {
        // Frames are not drawn while the encoder is stopped or paused, or when it has no surface
        // yet.
        if (!encoder.recording || encoder.paused || encoder.inputSurface == null) {
            return;
        }
        // The current display, context and surfaces are saved so they can be restored after
        // drawing.
        EGLDisplay previousDisplay = EGL14.eglGetCurrentDisplay();
        EGLContext previousContext = EGL14.eglGetCurrentContext();
        EGLSurface previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        if (surface == EGL14.EGL_NO_SURFACE && !setUp()) {
            return;
        }
        EGL14.eglMakeCurrent(display, surface, surface, context);
        if (!copy.isInitialized()) {
            copy.init();
        }
        // The filter size and viewport are set to the encoder's size on every frame, whatever the
        // preview size is.
        copy.onSizeChanged(encoder.width, encoder.height);
        android.opengl.GLES20.glViewport(0, 0, encoder.width, encoder.height);
        copy.draw(textureSource.getAsInt());
        // This presentation time is superseded when drain stamps samples with presentationTimeUs.
        EGLExt.eglPresentationTimeANDROID(display, surface, System.nanoTime());
        EGL14.eglSwapBuffers(display, surface);
        // Restoring the previous binding lets the preview carry on drawing to its own surface.
        EGL14.eglMakeCurrent(previousDisplay, previousDraw, previousRead, previousContext);
        // Output is drained on this thread right after each submitted frame.
        encoder.drain();
    }

    /**
     * Only the EGL objects made here are destroyed. The display and the shared context belong to
     * the preview.
     */
    public void release() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
    }
}
