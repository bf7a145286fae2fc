/*
 * Adapts a ClipboardBorderFragment to BorderPanelCallback through its footer view: show and hide
 * toggle the footer between VISIBLE and GONE, and refresh calls refreshFooter.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardBorderFragment;

public class BorderFooterCallback implements BorderPanelCallback {
    public final ClipboardBorderFragment fragment;

    public BorderFooterCallback(ClipboardBorderFragment f) {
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
        // Refreshing is skipped while the border fragment is not visible.
        if (!fragment.isVisible()) return;
        int selectedPosition = ClipboardBorderFragment.selectedPosition;
        fragment.refreshFooter();
    }

}
