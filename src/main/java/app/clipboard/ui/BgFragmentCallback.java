package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardBgFragment;

/**
 * Implementation of {@link BorderPanelCallback} that shows, hides and refreshes
 * the panel of the background fragment.
 */
public class BgFragmentCallback implements BorderPanelCallback {
    private final ClipboardBgFragment fragment;

    public BgFragmentCallback(ClipboardBgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hidePanel() {
        // panelView must be set before hidePanel or showPanel is called.
        fragment.panelView.setVisibility(View.GONE);
    }

    @Override
    public void refreshPanel() {
        // Skips the reload while the fragment is not visible.
        if (!fragment.isVisible()) return;
        fragment.refreshBackgrounds();
    }

    @Override
    public void showPanel() {
        fragment.panelView.setVisibility(View.VISIBLE);
    }
}
