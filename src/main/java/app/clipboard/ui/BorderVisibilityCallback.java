/*
 * Adapts a ClipboardBorderFragment to BorderPanelCallback through its header view: showPanel and
 * hidePanel set the header VISIBLE or GONE, and refreshPanel calls refreshHeader.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardBorderFragment;

public class BorderVisibilityCallback implements BorderPanelCallback {
    public final ClipboardBorderFragment fragment;

    public BorderVisibilityCallback(ClipboardBorderFragment f) {
        fragment = f;
    }

    @Override
    public void showPanel() {
        fragment.headerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel() {
        fragment.headerView.setVisibility(View.GONE);
    }

    @Override
    public void refreshPanel() {
        // No refresh happens unless the fragment is currently visible.
        if (!fragment.isVisible()) return;
        int selectedPosition = ClipboardBorderFragment.selectedPosition;
        fragment.refreshHeader();
    }

}
