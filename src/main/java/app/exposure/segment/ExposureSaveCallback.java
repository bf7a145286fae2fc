/*
 * Receives the result of the exposure editor's save-options step. On error it shows a short toast;
 * on success it stores the chosen options on the activity and starts scaling and saving.
 */
package app.exposure.segment;

import android.preference.PreferenceManager;
import android.widget.Toast;

import com.example.blendexposure.ExposureChangeActivity;
import com.s.camera.v2.R;
import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.common.util.toast.ToastUtils;
import app.base.common.util.ImageSaver;

public class ExposureSaveCallback implements ImageSaveListener {

    public final ExposureChangeActivity activity;


    public ExposureSaveCallback(ExposureChangeActivity exposureChangeActivity) {
        this.activity = exposureChangeActivity;
    }

    @Override
    public void onError() {
        ToastUtils.makeText(this.activity, R.string.error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSave(SaveOptions saveOptions, boolean showDialog) {
        // When showDialog is false, the code records in default shared preferences that the dialog
        // no longer needs to be shown, together with the chosen quality and format.
        if (!showDialog) {
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putBoolean("doubleexposure_save_dialog_need_show", false).apply();
            String ret = ImageSaver.getQuality(saveOptions);
            PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit()
                    .putString("doubleexposure_save_quality_without_show_save_dialog", ret)
                    .putString("doubleexposure_save_format_without_show_save_dialog", saveOptions.format).apply();
        }
        // saveResult must be set before scaleAndSave runs, because scaleAndSave receives only the
        // activity and not the options.
        this.activity.saveResult = saveOptions;
        ExposureChangeActivity.scaleAndSave(this.activity);
    }
}
