/*
 * Binds a BorderPanelCallback to an EditStickerBorderFragment's second border view. Show makes
 * secondBorderView VISIBLE and hide makes it GONE. Refresh calls showSecondBorders only while the
 * fragment is visible.
 */
package app.filterclick;

import android.view.View;

import app.clipboard.ui.BorderPanelCallback;
import com.brinelin.imageeditlibrary.editimage.fragment.EditStickerBorderFragment;

/**
 * Bridges BorderPanelCallback to EditStickerBorderFragment handlers
 * for the second border view (secondBorderView).
 */
public class StickerBorderSecondCallback implements BorderPanelCallback {

    public final EditStickerBorderFragment fragment;

    public StickerBorderSecondCallback(final EditStickerBorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showPanel() {
        // No null check is made, so secondBorderView must exist before show or hide is called.
        fragment.secondBorderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel() {
        fragment.secondBorderView.setVisibility(View.GONE);
    }

    @Override
    public void refreshPanel() {
        if (!fragment.isVisible()) return;
        int borderIndex = EditStickerBorderFragment.borderIndex;
        fragment.showSecondBorders();
    }
}
