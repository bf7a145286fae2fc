/*
 * Closes the share dialog when its cancel view is clicked, without sharing anything.
 */
package shared.feature.camera.core.listener;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;

/** Cancel in the video-or-GIF share dialog: closes it. */
public class DialogCancelListener implements View.OnClickListener {
    public final ShowVideoActivity activity;
    public final Dialog dialog;

    public DialogCancelListener(ShowVideoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses: nothing is deleted or sent, and the activity stays open.
        dialog.dismiss();
    }
}
