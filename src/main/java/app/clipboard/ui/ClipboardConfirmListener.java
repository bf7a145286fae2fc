/*
 * Click handler that confirms the sticker view's pending edit and then taps one of the activity's
 * icons in code.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;

public class ClipboardConfirmListener implements View.OnClickListener {

    public final ClipboardActivity activity;

    public ClipboardConfirmListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.stickerView != null) {
            activity.stickerView.confirmEdit();
        }
        // performClick runs that icon's own click listener, so its handler follows the confirmed
        // edit; each step is skipped when its view is null.
        if (activity.colorIcon4 != null) {
            activity.colorIcon4.performClick();
        }
    }
}
