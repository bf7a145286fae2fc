/*
 * Routes a BorderPanelCallback to the third border view of an EditStickerBorderFragment. Show and
 * hide toggle thirdBorderView between VISIBLE and GONE. Refresh rebuilds the third borders through
 * the fragment only while the fragment is visible.
 */
package app.filterclick;

import android.view.View;

import app.clipboard.ui.BorderPanelCallback;
import com.brinelin.imageeditlibrary.editimage.fragment.EditStickerBorderFragment;

/**
 * Bridges BorderPanelCallback to EditStickerBorderFragment handlers
 * for the third border view (thirdBorderView).
 */
public class StickerBorderThirdCallback implements BorderPanelCallback {

    public final EditStickerBorderFragment fragment;

    public StickerBorderThirdCallback(final EditStickerBorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showPanel() {
        // thirdBorderView is used without a null check and must be set before show or hide.
        fragment.thirdBorderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel() {
        fragment.thirdBorderView.setVisibility(View.GONE);
    }

    @Override
    public void refreshPanel() {
        if (!fragment.isVisible()) return;
        int borderIndex = EditStickerBorderFragment.borderIndex;
        fragment.showThirdBorders();
    }
}
