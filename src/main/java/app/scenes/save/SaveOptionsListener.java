/*
 * Receives the user's choices from the save dialog and starts the save. When showAgain is false,
 * it turns off the dialog for later saves and applies the quality given at construction. It also
 * stores that quality and the chosen format under preference keys for saves made without the
 * dialog. In every case the options are put in the view model's sceneData before startSave runs;
 * ReleaseRunnable clears sceneData after the save.
 */
package app.scenes.save;

import android.preference.PreferenceManager;

import com.s.camera.v2.R;
import com.dalvivia.ScenesActivity;

import app.base.common.save.ImageSaveListener;
import app.base.common.save.SaveOptions;
import app.base.common.util.ImageSaver;
import app.common.util.toast.ToastUtils;

public class SaveOptionsListener implements ImageSaveListener {

    public final ScenesActivity activity;
    public final String quality;

    public SaveOptionsListener(ScenesActivity ActivityScenes, String str) {
        this.activity = ActivityScenes;
        this.quality = str;
    }

    @Override
    public void onError() {
        try {
            ToastUtils.makeText(activity.context, R.string.error, 0).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onSave(SaveOptions saveOptions, boolean showAgain) {
        if (!showAgain) {
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean("scenes_save_dialog_need_show", false).apply();
            saveOptions.quality.value = quality;
            ImageSaver.apply(saveOptions);
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("scenes_save_quality_without_show_save_dialog", saveOptions.quality.value).apply();
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("scenes_save_format_without_show_save_dialog", saveOptions.format).apply();
        }
        activity.viewModel.sceneData = saveOptions;
        ScenesActivity.startSave(activity);
    }
}
