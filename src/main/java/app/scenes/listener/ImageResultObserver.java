/*
 * Redraws the fragment when a new scene result arrives.
 */
package app.scenes.listener;

import androidx.lifecycle.Observer;

import com.dalvivia.ui.ScenesFragment;

import app.scenes.model.ImageResult;

/** A new scene replaces the shown one; the subject is placed again into its region. */
public class ImageResultObserver implements Observer<ImageResult> {
    public final ScenesFragment fragment;

    public ImageResultObserver(ScenesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(ImageResult result) {
        // The identity check skips a value that is already shown, such as the last value
        // redelivered when the observer is attached again.
        if (result == null || result == fragment.scenesView.scenes) return;
        // The scene must be set before refresh so that refresh draws the new one.
        fragment.scenesView.setScenes(result);
        fragment.refresh();
    }
}
