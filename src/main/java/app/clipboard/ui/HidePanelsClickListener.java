package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;

/**
 * Closes the sticker edit menus and hides the sticker's border and icons.
 */
public class HidePanelsClickListener implements View.OnClickListener {
    private final ClipboardActivity activity;

    public HidePanelsClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Collapse the border panel if it is open.
            if (activity.borderMenuClosing) {
                activity.borderButton.performClick();
            }
            
            // Hide the adjustment menus.
            activity.borderMenuLayout.setVisibility(View.GONE);
            activity.stickerMixLayout.setVisibility(View.GONE);
            // An exception in an earlier step skips the tint and the scroll reset below.
            activity.stickerView.setShowBorder(false);
            activity.stickerView.setShowIcons(false);

            ClipboardActivity.tintIconsWhite(activity);

            // Reset layout scroll state back to start.
            activity.borderMenuLayout.scrollTo(0, 0);
        } catch (Exception e) {
            // Ignored
        }
    }
}
