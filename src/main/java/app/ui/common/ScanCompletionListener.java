/*
 * Records the outcome of a media scan in public flags that the owner reads afterwards.
 */
package app.ui.common;

import android.media.MediaScannerConnection;
import android.net.Uri;

/** Told when the scan of a new save folder ends; records the result for the save files. */
public class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Kept for the owner; onScanCompleted never reads it.
     */
    public final SaveFiles saveFiles;
    public boolean scanned, hasUri, failed;

    public ScanCompletionListener(SaveFiles saveFiles, boolean scanned, boolean hasUri, boolean failed) {
        this.saveFiles = saveFiles;
        this.scanned = scanned;
        this.hasUri = hasUri;
        this.failed = failed;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Replaces whatever the constructor set. scanned always ends true, and hasUri and failed
        // are always opposites: a null uri gives hasUri false and failed true.
        scanned = true;
        hasUri = uri != null;
        failed = uri == null;
    }
}
