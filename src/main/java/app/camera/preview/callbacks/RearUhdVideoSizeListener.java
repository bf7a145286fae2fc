/*
 * Handles a change to the rear camera's video size preference, including a 4K option. Choosing UHD
 * sets the summary, stores is_select_4k_record_item as true and shows a short toast. Each of the
 * other four known sizes sets its summary and calls CameraSettingsFragment.disable4kRecordItem.
 * For every value it stores change_rear_video_size as true and returns true, so the new value is
 * accepted.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.common.util.toast.ToastUtils;

import com.camera.function.main.ui.CameraApplication;

/**
 * Rear camera video size preference listener, including the UHD option.
 */
public class RearUhdVideoSizeListener implements Preference.OnPreferenceChangeListener {

    public final CameraSettingsFragment fragment;

    public RearUhdVideoSizeListener(CameraSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A value that matches none of the keys below leaves both the summary and the 4K flag as
        // they are.
        String value = newValue.toString();
        if (value != null) {
            if (value.equals("video_size_uhd")) {
                preference.setSummary("UHD 4K, 3840x2160");
                // Uses the fragment's activity. If that throws, for example when getActivity
                // returns null after the fragment detaches, the exception is swallowed and the
                // summary set above still stands.
                try {
                    PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                            .putBoolean("is_select_4k_record_item", true).apply();
                    ToastUtils.makeToast(fragment.getActivity(),
                            "4K video need phone support, it may fail in some cases", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // ignore
                }
            } else if (value.equals("video_size_fhd")) {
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

        // Written through the application context, so unlike the 4K flag above, this flag does not
        // depend on the fragment's activity.
        SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(CameraApplication.appContext);
        defaultPref.edit().putBoolean("change_rear_video_size", true).apply();
        return true;
    }
}
