/*
 * Holds only a final reference to its fragment and adds no behaviour of its own here.
 */
package app.scenes.listener;

import com.dalvivia.ui.ScenesFragment;

import app.scenes.callback.SceneListener;

/** Ties a ScenesView to its fragment, whose sticker view and view model its drawing uses. */
public class SceneDrawListener implements SceneListener {
    public final ScenesFragment fragment;

    public SceneDrawListener(ScenesFragment fragment) {
        this.fragment = fragment;
    }
}
