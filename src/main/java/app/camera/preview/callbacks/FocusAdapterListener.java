package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.FocusAdapter;

import app.ui.common.TextFormatter;

/**
 * Listener for the focus panel adapter, holding the activity and a preferences editor.
 */
public class FocusAdapterListener implements FocusAdapter.OnItemClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    /**
     * Keeps the caller's editor; edits made through it persist only once apply or commit is
     * called.
     */
    public FocusAdapterListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    /** Saves the picked focus mode, shows it on the panel's label and applies it to the open camera. */
    @Override
    public void onItemClick(String value) {
        editor.putString("preference_focus_mode", value).apply();
        activity.focusLabel.setText(TextFormatter.capitalizeWords(value.substring(11)));
        if (activity.cameraManager2 != null && activity.cameraManager2.cameraController != null) {
            activity.cameraManager2.cameraController.setFocusMode(value);
        }
    }
}
