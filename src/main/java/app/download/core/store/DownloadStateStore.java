/*
 * One process-wide instance holds the set of positions. Every method locks that instance, so calls
 * from several threads don't interleave.
 */
package app.download.core.store;

import java.util.HashSet;
import java.util.Set;

/**
 * Positions of list items whose download is under way, shared by the download lists.
 */
public class DownloadStateStore {
    public static final DownloadStateStore instance = new DownloadStateStore();

    private final Set<Integer> downloading = new HashSet<>();

    public synchronized void reset(int position) {
        downloading.remove(position);
    }

    public synchronized void reset() {
        downloading.clear();
    }
}
