/*
 * Receives the result of the save-options flow. On error it shows a toast. On save it stores the
 * chosen options on the activity and starts the export. When the user chose not to see the dialog
 * again, it saves the quality key and format to preferences. It also clears
 * clipboard_save_dialog_need_show, which the save click handler checks to pick between
 * saveWithDefaultSettings and saveImage.
 */
package app.clipboard.ui;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import app.common.util.toast.ToastUtils;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.base.common.util.ImageSaver;

public class ClipboardResultCallback implements ImageSaveListener {

    public final ClipboardActivity activity;

    public ClipboardResultCallback(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // The toast is wrapped so that a failure to show it cannot propagate out of the error
        // callback.
        try {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSave(SaveOptions result, boolean showSaveDialog) {
        if (!showSaveDialog) {
            // Remember the chosen options so the dialog is skipped next time
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean("clipboard_save_dialog_need_show", false).apply();
            // ImageSaver turns the chosen options into a quality key, which is stored next to the
            // format so later saves can reuse both.
            String key = ImageSaver.getQuality(result);
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("clipboard_save_quality_without_show_save_dialog", key).apply();
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("clipboard_save_format_without_show_save_dialog", result.format).apply();
        }

        // The options are assigned before exportImage is called, so the export runs with the
        // choice just made.
        this.activity.editor = result;

        this.activity.exportImage();
    }
}
