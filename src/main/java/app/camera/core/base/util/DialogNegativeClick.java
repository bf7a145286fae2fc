/*
 * Dismisses the dialog whichever button index arrives, and does nothing else.
 */
package app.camera.core.base.util;

import android.content.DialogInterface;

/** Cancel on a "permission denied for good" dialog: only closes it. */
public class DialogNegativeClick implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
