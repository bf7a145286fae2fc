/*
 * Closes the color picker without applying a color. It hides the picker views, clears the four
 * mode flags and tints the menu icons white, which are the same closing steps the color-pick
 * listener runs after it applies a color.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;

/**
 * Hides the color picker and resets all mode flags.
 */
public class ResetStateClickListener implements View.OnClickListener {
    private final ClipboardActivity activity;

    public ResetStateClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.colorView.setVisibility(View.GONE);
        activity.pickColorLayout.setVisibility(View.GONE);
        activity.isBgShown = false;
        activity.bgActive = false;
        activity.borderMenuClosing = false;
        activity.frameActive = false;
        ClipboardActivity.tintIconsWhite(activity);
    }
}
