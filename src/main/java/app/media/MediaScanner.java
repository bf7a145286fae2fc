/*
 * Each instance scans exactly one path. The constructor connects at once, the connected callback
 * starts the scan, and the completion callback disconnects.
 */
package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/** Scans one file into the media store as soon as it is made (e.g. after a delete or a save). */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private final String path;

    public MediaScanner(Context context, String path) {
        this.path = path;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file's extension.
        connection.scanFile(path, null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // After this call the connection is closed, so the instance can't scan again.
        connection.disconnect();
    }
}
