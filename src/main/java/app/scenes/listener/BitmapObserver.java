/*
 * Redraws the fragment when the observed bitmap changes. A null value is ignored, so clearing the
 * bitmap never triggers a redraw.
 */
package app.scenes.listener;

import android.graphics.Bitmap;

import androidx.lifecycle.Observer;

import com.dalvivia.ui.ScenesFragment;

/** A new cut-out is placed into the scene's region on the next draw. */
public class BitmapObserver implements Observer<Bitmap> {
    public final ScenesFragment fragment;

    public BitmapObserver(ScenesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Bitmap bitmap) {
        if (bitmap != null) {
            fragment.refresh();
        }
    }
}
