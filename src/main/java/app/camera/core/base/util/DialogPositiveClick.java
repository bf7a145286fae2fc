/*
 * Calls PermissionUtils.e whatever the button index; it does not dismiss the dialog itself.
 */
package app.camera.core.base.util;

import android.content.DialogInterface;

import com.common.code.util.PermissionUtils;

/** OK on a "permission denied for good" dialog: opens the app's system settings page. */
public class DialogPositiveClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionUtils.e();
    }
}
