/*
 * Handles a change to the rear camera's video size preference when no 4K option is offered. Each
 * of four size keys sets a resolution summary and calls
 * CameraSettingsFragment.disable4kRecordItem; any other value, including video_size_uhd, changes
 * neither. It always sets change_rear_video_size to true in the default shared preferences and
 * returns true to accept the value.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraApplication;

/**
 * Rear camera video size preference select listener.
 */
public class RearVideoSizeListener implements Preference.OnPreferenceChangeListener {

    public final CameraSettingsFragment fragment;

    public RearVideoSizeListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = newValue.toString();
        if (value != null) {
            if (value.equals("video_size_fhd")) {
                preference.setSummary("FHD 1920x1080");
                CameraSettingsFragment.disable4kRecordItem(fragment);
            } else if (value.equals("video_size_1_1")) {
                preference.setSummary("1:1 1440x1440");
                CameraSettingsFragment.disable4kRecordItem(fragment);
            } else if (value.equals("video_size_hd")) {
                preference.setSummary("HD 1280x720");
                CameraSettingsFragment.disable4kRecordItem(fragment);
            } else if (value.equals("video_size_vga")) {
                preference.setSummary("VGA 640x480");
                CameraSettingsFragment.disable4kRecordItem(fragment);
            }
        }

        // RearUhdVideoSizeListener sets this same key, so either listener marks the rear size as
        // changed.
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext);
        defaultPref.edit().putBoolean("change_rear_video_size", true).apply();
        return true;
    }
}
