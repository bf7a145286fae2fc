/*
 * Handles the save button: it does nothing without workBitmap, gives the activity a default output
 * path when none is set, then picks the dialog or the quick save from a shared preference.
 */
package lib.body.adjust;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

import java.io.File;
import java.util.Date;

/**
 * Save: without an output path from the caller, DCIM/IMG_&lt;date&gt;.jpg is used; the save dialog
 * opens unless the user chose to skip it, then the stored choice is used at once.
 */
public class SaveClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public SaveClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        if (a.workBitmap == null) {
            return;
        }
        // Only an empty or null path is replaced, so a path set earlier is kept; the file name
        // carries the current time in the activity's date format.
        if (TextUtils.isEmpty(AdjustLegActivity.getOutputPath(a))) {
            AdjustLegActivity.setOutputPath(a, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "IMG_" + AdjustLegActivity.getDateFormat(a).format(new Date()) + ".jpg").getPath());
        }
        // The preference defaults to true, so the dialog keeps showing until false is stored under
        // that key.
        if (PreferenceManager.getDefaultSharedPreferences(a.getApplicationContext()).getBoolean("adjustbody_save_dialog_need_show", true)) {
            a.showSaveDialog();
        } else {
            AdjustLegActivity.quickSave(a);
        }
    }
}
