/*
 * Handles a back click in the clipboard editor. It checks the editor's panels in a fixed order and
 * closes the first visible one by simulating a click on that panel's own control, so the control's
 * handler does the closing. When no panel is open, it finishes the activity if the static
 * cropPending flag is set, and otherwise shows the exit dialog. Afterwards it resets shared flags
 * on the activity and nulls the fragment fields whose containers are not visible at that point.
 */
package app.clipboard.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import common.util.AppConfig;

public class BackPressClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public BackPressClickListener(ClipboardActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        // The whole sequence shares one try block, so an exception ends the click silently and
        // leaves undone any resets that follow the throwing line.
        try {
            // Close the topmost open panel, otherwise leave the editor
            if (activity.pickColorLayout.getVisibility() == View.VISIBLE)
                activity.colorIcon1.performClick();
            else if (activity.borderMenuLayout.getVisibility() == View.VISIBLE) {
                // The flag is raised just before the simulated click and reset to false further
                // down, so it is only true while that click runs.
                activity.borderMenuClosing = true;
                activity.colorIcon4.performClick();
            } else if (activity.scaleContainer.getVisibility() == View.VISIBLE) {
                // A null close button means nothing is clicked and the panel stays visible, so the
                // visibility checks below keep its fragment field.
                if (activity.scaleFragment.closeButton != null)
                    activity.scaleFragment.closeButton.performClick();
            } else if (activity.bgContainer.getVisibility() == View.VISIBLE) {
                if (activity.bgFragment.closeButton != null)
                    activity.bgFragment.closeButton.performClick();
            } else if (activity.borderContainer.getVisibility() == View.VISIBLE) {
                if (activity.borderFragment.closeButton != null)
                    activity.borderFragment.closeButton.performClick();
            } else if (activity.adContainer.getVisibility() == View.VISIBLE) {
                if (activity.frameFragment.closeButton != null)
                    activity.frameFragment.closeButton.performClick();
            } else if (ClipboardActivity.cropPending) {
                // Before finishing, the from_homepage_edit preference is stored as true, and the
                // editor closes with a scale-out animation instead of asking through the exit
                // dialog.
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit().putBoolean("from_homepage_edit", true).apply();
                activity.finish();
                activity.overridePendingTransition(0, R.anim.clipboard_scale_out);
            } else {
                boolean enterFromHomepage = AppConfig.enterFromHomepage;
                activity.showExitDialog();
            }
            // These fields are cleared after every branch, including after the exit dialog is
            // shown; panel fields are kept while their panel is still visible.
            activity.isBgShown = false;
            activity.bgActive = false;
            activity.borderMenuClosing = false;
            activity.frameActive = false;
            if (activity.scaleContainer.getVisibility() != View.VISIBLE)
                activity.scaleFragment = null;
            if (activity.bgContainer.getVisibility() != View.VISIBLE)
                activity.bgFragment = null;
            if (activity.adContainer.getVisibility() != View.VISIBLE)
                activity.frameFragment = null;
        } catch (Exception ignored) {
        }

    }
}
