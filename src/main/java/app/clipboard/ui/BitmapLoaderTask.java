/*
 * Runnable that decodes the bitmap at path through AppConfig.loadBitmap on whatever thread runs
 * it, then posts the result to the main looper and gives it to the fragment's clipboard activity
 * as the source bitmap.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bramerel.clipboard.ClipboardBgFragment;

import common.util.AppConfig;

public class BitmapLoaderTask implements Runnable {
    public final ClipboardBgFragment fragment;
    public final String path;

    public BitmapLoaderTask(ClipboardBgFragment f, String p) {
        fragment = f;
        path = p;
    }

    @Override
    public void run() {
        Bitmap bitmap = AppConfig.loadBitmap(fragment.getActivity(), path);
        // Hand the decoded bitmap over on the main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            // The field is read when the posted block runs, so if clipboardActivity is null by
            // then the decoded bitmap is simply dropped.
            if (fragment.clipboardActivity != null)
                fragment.clipboardActivity.setSourceBitmap(bitmap);
        });
    }
}
