/*
 * Implements the panel callback by switching the fragment's panel view between VISIBLE and GONE,
 * and by refreshing the fragment's content.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardBorderFragment;

public class ClipboardBorderPanelController implements BorderPanelCallback {

    public final ClipboardBorderFragment fragment;

    public ClipboardBorderPanelController(ClipboardBorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void hidePanel() {
        fragment.panelView.setVisibility(View.GONE);
    }

    @Override
    public void showPanel() {
        fragment.panelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshPanel() {
        // A refresh while the fragment isn't visible returns at once and does nothing.
        if (!fragment.isVisible()) return;
        fragment.refreshContent();
    }
}
