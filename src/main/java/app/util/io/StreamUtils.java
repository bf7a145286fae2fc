/*
 * Closes a resource and discards any IOException, so a caller can use it in a finally block
 * without another try.
 */
package app.util.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /** Closes quietly; null is allowed. */
    public static void close(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
