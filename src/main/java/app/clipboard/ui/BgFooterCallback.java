/*
 * Adapts a ClipboardBgFragment to BorderPanelCallback by driving its footer view: show and hide
 * switch the footer between VISIBLE and GONE, and refresh calls the fragment's refreshFooter.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardBgFragment;

public class BgFooterCallback implements BorderPanelCallback {
    public final ClipboardBgFragment fragment;

    public BgFooterCallback(ClipboardBgFragment f) {
        fragment = f;
    }

    @Override
    public void showPanel() {
        fragment.footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel() {
        fragment.footerView.setVisibility(View.GONE);
    }

    @Override
    public void refreshPanel() {
        // Refresh requests are ignored while the fragment is not visible.
        if (!fragment.isVisible()) return;
        int selectedPosition = ClipboardBgFragment.selectedPosition;
        fragment.refreshFooter();
    }

}
