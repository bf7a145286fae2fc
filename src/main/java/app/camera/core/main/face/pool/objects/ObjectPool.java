/*
 * Keeps up to capacity spare objects on one stack shared by all threads, with the stack's own
 * monitor guarding every pop and push.
 */
package app.camera.core.main.face.pool.objects;

import java.util.Stack;

/**
 * Reuses objects: acquire() pops a returned one or makes a new one; callers push objects back
 * onto objects (under its lock) when done. At most capacity objects are kept for reuse.
 */
public abstract class ObjectPool<T> {
    public final Stack<T> objects = new Stack<>();
    public final int capacity;

    public ObjectPool(int capacity) {
        this.capacity = capacity;
    }

    protected abstract T createObject();

    public T acquire() {
        synchronized (objects) {
            if (!objects.isEmpty()) {
                return objects.pop();
            }
        }
        // Runs outside the lock, so threads that miss at the same moment each build their own
        // object.
        return createObject();
    }

    public void release(T object) {
        synchronized (objects) {
            // Once capacity spares are held, further releases drop the object; capacity 0 disables
            // reuse.
            if (objects.size() < capacity) {
                objects.push(object);
            }
        }
    }
}
