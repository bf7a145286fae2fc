/*
 * Holds the screen and the dialog given at construction and acts only on taps.
 */
package lib.cutout;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** Closes the cut-out guide dialog unless its screen is already finishing. */
public class GuideCloseListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public GuideCloseListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Both checks keep dismiss from being called on a dialog that is already hidden or whose
        // screen is closing; in those cases the tap does nothing.
        if (!activity.isFinishing() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
