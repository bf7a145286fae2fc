/*
 * Connects a BorderPanelCallback to the first border view of an EditStickerBorderFragment. Show
 * and hide switch firstBorderView between VISIBLE and GONE. Refresh asks the fragment to redraw
 * its first border set, but only while the fragment is visible.
 */
package app.filterclick;

import android.view.View;

import app.clipboard.ui.BorderPanelCallback;
import com.brinelin.imageeditlibrary.editimage.fragment.EditStickerBorderFragment;

/**
 * Bridges BorderPanelCallback to EditStickerBorderFragment handlers
 * for the first border view (firstBorderView).
 */
public class StickerBorderFirstCallback implements BorderPanelCallback {

    public final EditStickerBorderFragment fragment;

    public StickerBorderFirstCallback(final EditStickerBorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showPanel() {
        // firstBorderView must already be non-null when the panel is shown or hidden.
        fragment.firstBorderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePanel() {
        fragment.firstBorderView.setVisibility(View.GONE);
    }

    @Override
    public void refreshPanel() {
        if (!fragment.isVisible()) return;
        int borderIndex = EditStickerBorderFragment.borderIndex;
        fragment.showFirstBorders();
    }
}
