/*
 * Forwards init, sizing, drawing and release to the wrapped GPUImage filter, so the inherited
 * Program is never compiled.
 */
package app.camera.core.main.filter.base;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** Runs one single-pass GPUImage filter as a pass of this engine's chains. */
public class LibraryFilter extends BaseFilter {
    public final GPUImageFilter filter;

    public LibraryFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Override
    public void init() {
        filter.ifNeedInit();
    }

    @Override
    public boolean isInitialized() {
        return filter.isInitialized();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        filter.onOutputSizeChanged(width, height);
    }

    @Override
    public void draw(int texture) {
        runPending();
        // Pending tasks run first, as in BaseFilter.draw, then the library draws with this
        // object's full-screen buffers.
        filter.onDraw(texture, cubeBuffer, textureBuffer);
    }

    @Override
    public void release() {
        // Only the wrapped filter is destroyed; this object has no program of its own.
        filter.destroy();
    }
}
