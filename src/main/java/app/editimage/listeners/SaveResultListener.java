/*
 * Takes the outcome of the save dialog. On success it stores the chosen save options on the editor
 * activity and applies the activity's current mode. On error it shows a short error toast and
 * ignores any failure in showing it.
 */
package app.editimage.listeners;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.s.camera.v2.R;

import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.base.common.util.ImageSaver;
import app.common.util.toast.ToastUtils;

public class SaveResultListener implements ImageSaveListener {
    private final EditImageActivity activity;

    public SaveResultListener(EditImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSave(SaveOptions saveOptions, boolean showAgain) {
        // Preferences are written only when showAgain is false. They turn the dialog off and
        // keep the chosen quality name and format for saves without it.
        if (!showAgain) {
            // All three writes use the application context, and each apply() is a separate
            // asynchronous commit.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                    .edit().putBoolean("edit_save_dialog_need_show", false).apply();

            // The stored quality is the string that ImageSaver derives from the options, while the
            // format is stored as the options give it.
            String quality = ImageSaver.getQuality(saveOptions);
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                    .edit().putString("edit_save_quality_without_show_save_dialog", quality).apply();

            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                    .edit().putString("edit_save_format_without_show_save_dialog", saveOptions.format).apply();
        }

        // The settings are placed on the activity before applyCurrentMode is called, so they are
        // already set when that call runs.
        activity.saveSettings = saveOptions;
        EditImageActivity.applyCurrentMode(activity);
    }

    @Override
    public void onError() {
        try {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }
}
