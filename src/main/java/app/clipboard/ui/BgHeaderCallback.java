/*
 * Adapts a ClipboardBgFragment to BorderPanelCallback through its header view: show and hide set
 * the header to VISIBLE or GONE, and refresh delegates to refreshHeader.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardBgFragment;

public class BgHeaderCallback implements BorderPanelCallback {
    public final ClipboardBgFragment fragment;

    public BgHeaderCallback(ClipboardBgFragment f) {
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
        // The header is only refreshed while the fragment is visible; otherwise the call does
        // nothing.
        if (!fragment.isVisible()) return;
        int selectedPosition = ClipboardBgFragment.selectedPosition;
        fragment.refreshHeader();
    }

}
