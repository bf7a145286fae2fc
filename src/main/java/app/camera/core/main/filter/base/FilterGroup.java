/*
 * Holds the pass list under its own monitor, keeps the intermediate framebuffers on the GL thread
 * only, and copies the list at each use so no GL work runs while the lock is held.
 */
package app.camera.core.main.filter.base;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters in order: each one but the last draws into its own framebuffer, whose texture
 * feeds the next; the last draws into the framebuffer bound when draw() was called. The list may
 * change from any thread; filters added later are initialised and sized on the GL thread at their
 * first draw, and removed ones are released there.
 */
public class FilterGroup extends BaseFilter {
    public final List<BaseFilter> filters = new ArrayList<>();
    /**
     * Entry i receives the output of filter i; the last filter has none, since it draws into the
     * caller's framebuffer.
     */
    private final List<Framebuffer> framebuffers = new ArrayList<>();

    public void addFilter(BaseFilter filter) {
        synchronized (filters) {
            filters.add(filter);
        }
    }

    public void removeFilter(int index) {
        BaseFilter removed;
        synchronized (filters) {
            if (index < 0 || index >= filters.size()) {
                return;
            }
            removed = filters.remove(index);
        }
        // The release is queued and runs at the group's next draw, because GL deletes must happen
        // on the GL thread.
        releaseLater(removed);
    }

    public void replaceFilter(BaseFilter filter, int index) {
        BaseFilter old;
        synchronized (filters) {
            if (index < 0 || index >= filters.size()) {
                return;
            }
            old = filters.set(index, filter);
        }
        // Putting the same instance back must not release it, since it is still in the list.
        if (old != filter) {
            releaseLater(old);
        }
    }

    /** Puts the filter at index, appending it when the index is past the end. */
    public void setFilter(BaseFilter filter, int index) {
        // Example: with two filters, index 5 appends at index 2; an in-range index goes through
        // replaceFilter, which checks the range again under the lock.
        synchronized (filters) {
            if (index >= filters.size()) {
                filters.add(filter);
                return;
            }
        }
        replaceFilter(filter, index);
    }

    private void releaseLater(final BaseFilter filter) {
        if (filter != null) {
            enqueue(filter::release);
        }
    }

    @Override
    public void init() {
        for (BaseFilter filter : snapshot()) {
            filter.init();
        }
    }

    @Override
    public boolean isInitialized() {
        for (BaseFilter filter : snapshot()) {
            if (!filter.isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        for (BaseFilter filter : snapshot()) {
            filter.onSizeChanged(width, height);
        }
        // Every framebuffer is dropped so the next draw rebuilds them at the new size.
        for (Framebuffer framebuffer : framebuffers) {
            framebuffer.release();
        }
        framebuffers.clear();
    }

    private List<BaseFilter> snapshot() {
        synchronized (filters) {
            return new ArrayList<>(filters);
        }
    }

    @Override
    public void draw(int texture) {
        runPending();
        List<BaseFilter> current = snapshot();
        // An empty list draws nothing, not even a copy of the input.
        if (current.isEmpty()) {
            return;
        }
        int[] bound = new int[1];
        // Remembers the caller's framebuffer so the last pass can draw back into it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        // n filters need n-1 framebuffers, e.g. 3 filters use 2; extras left from a longer list
        // stay allocated and unused.
        while (framebuffers.size() < current.size() - 1) {
            Framebuffer framebuffer = new Framebuffer();
            framebuffer.create(width, height);
            framebuffers.add(framebuffer);
        }
        int input = texture;
        for (int i = 0; i < current.size(); i++) {
            BaseFilter filter = current.get(i);
            // Filters added after the group was set up are initialised and sized here on first
            // use.
            if (!filter.isInitialized()) {
                filter.init();
                filter.onSizeChanged(width, height);
            }
            boolean last = i == current.size() - 1;
            if (last) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
                GLES20.glViewport(0, 0, width, height);
            } else {
                framebuffers.get(i).bind();
            }
            filter.draw(input);
            if (!last) {
                // The next filter reads the texture this one just rendered into.
                input = framebuffers.get(i).textureId;
            }
        }
    }

    @Override
    public void release() {
        for (BaseFilter filter : snapshot()) {
            filter.release();
        }
        for (Framebuffer framebuffer : framebuffers) {
            framebuffer.release();
        }
        framebuffers.clear();
    }
}
