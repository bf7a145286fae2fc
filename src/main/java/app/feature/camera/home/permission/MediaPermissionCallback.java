/*
 * Bound to one home-screen activity, whose isFinishing state decides whether the dialog may open.
 * Only b does any work.
 */
package app.feature.camera.home.permission;

import android.app.AlertDialog;

import com.camera.function.main.homepage.CameraHomePageActivity;
import com.common.code.util.PermissionUtils;
import com.s.camera.v2.R;

import java.util.List;

/**
 * Outcome of the home screen's photo and video (Android 13+) permission request. A grant needs nothing (the user taps
 * the entry again); a permanent denial offers the app's settings page.
 */
public class MediaPermissionCallback implements PermissionUtils.a {
    public final CameraHomePageActivity activity;

    public MediaPermissionCallback(CameraHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<String> granted) {
    }

    @Override
    public void b(List<String> deniedForever, List<String> denied) {
        // Only a permanent denial gets a dialog, and a plain denial produces nothing. A finishing
        // activity is skipped so that no dialog is attached to a closing window.
        if (!deniedForever.isEmpty() && !activity.isFinishing()) {
            // This reuses the storage denial message. OK runs PermissionUtils.e, and cancel only
            // closes the dialog.
            new AlertDialog.Builder(activity).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.storage_permission_denied_forever_message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> PermissionUtils.e())
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
    }
}
