/*
 * Loads a border bitmap from the given path on whichever thread runs this task, then posts the
 * result to the main thread. There it switches the border fragment from color mode to bitmap mode,
 * stores the bitmap and gives the size slider a default. It then passes the fragment's size,
 * offset, mode, color and bitmap to the activity's current sticker.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bramerel.clipboard.ClipboardBorderFragment;
import common.util.AppConfig;

public class BorderBitmapLoader implements Runnable {
    public final ClipboardBorderFragment fragment;
    public final String path;

    public BorderBitmapLoader(ClipboardBorderFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void run() {
        // Load the bitmap here, then apply it to the fragment on the main thread.
        Bitmap b = AppConfig.loadBitmap(fragment.getActivity(), path);
        final Bitmap bitmap = b;
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                // This mode flag goes to updateCurrentSticker below together with the bitmap.
                fragment.colorMode = false;
                fragment.borderBitmap = bitmap;
                // A size slider at 0 is moved to 50 so a new border is visible; any other value,
                // such as 20, is kept.
                if (fragment.sizeSeekBar.getProgress() == 0) {
                    fragment.sizeSeekBar.setProgress(50);
                }
                if (fragment.offsetSeekBar.getProgress() == 0) {
                    fragment.offsetSeekBar.setProgress(0);
                }
                // With no activity attached, the fragment keeps the new values but no sticker is
                // updated.
                if (fragment.clipboardActivity != null) {
                    fragment.clipboardActivity.updateCurrentSticker(fragment.sizeSeekBar.getProgress(), fragment.offsetSeekBar.getProgress(), fragment.colorMode, fragment.borderColor, fragment.borderBitmap);
                }
            }
        });
    }
}
