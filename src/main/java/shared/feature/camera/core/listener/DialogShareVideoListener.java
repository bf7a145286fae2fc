/*
 * Sends the activity's video file to one app through an ACTION_SEND chooser when its entry in the
 * share dialog is clicked. The dialog closes first, and any exception while building or starting
 * the send is swallowed, so nothing is sent and nothing is shown.
 */
package shared.feature.camera.core.listener;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.camera.function.main.ui.ShowVideoActivity;
import com.s.camera.v2.R;

import java.io.File;

import app.common.util.AppVariant;

/** In the video-or-GIF share dialog: sends the video to the chosen app and closes the dialog. */
public class DialogShareVideoListener implements View.OnClickListener {
    public final ShowVideoActivity activity;
    public final String packageName;
    public final Dialog dialog;

    public DialogShareVideoListener(ShowVideoActivity activity, String packageName, Dialog dialog) {
        this.activity = activity;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the send, so the dialog closes even when the steps below throw.
        dialog.dismiss();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, AppVariant.getFileUri(activity, new File(activity.videoPath).getAbsolutePath()));
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
            // Only activities in packageName can take the intent; the subject reuses the image
            // share string.
            intent.setPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
        } catch (Exception e) {
            // no app can take it: nothing is sent
        }
    }
}
