/*
 * Builds a click handler for the download dialog's close button. The click calls the static
 * d.v.a.a.b_2.a.b with index, deletes the file name under the app's external temp folder and
 * closes the dialog.
 */
package app.spiral;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garromex.SpiralActivity;

import java.io.File;

import app.common.core.utils.FileUtils;

/** Closes the pack download dialog: the request tagged with index is cancelled and its partial zip deleted. */
public class DownloadCloseListener implements View.OnClickListener {
    public final SpiralActivity activity;
    public final int index;
    public final Context context;
    public final String name;
    public final Dialog dialog;

    public DownloadCloseListener(SpiralActivity activity, int index, Context context, String name, Dialog dialog) {
        this.activity = activity;
        this.index = index;
        this.context = context;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Called with the dialog's index before the temporary file is removed.
        d.v.a.a.b_2.a.b(index);
        // The file path is the external files dir, then "temp", then name.
        FileUtils.deleteFile(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp" + File.separator + name);
        // Any exception from dismiss is swallowed, for example when the dialog's window is already
        // detached, so the click never crashes here.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
