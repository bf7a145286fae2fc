package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.ISOAdapter;

import app.ui.common.TextFormatter;

/**
 * Listener for the ISO panel adapter, holding the activity and a preferences editor.
 */
public class IsoAdapterListener implements ISOAdapter.OnItemClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    /**
     * Keeps the caller's editor; edits made through it persist only once apply or commit is
     * called.
     */
    public IsoAdapterListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    /** Saves the picked ISO, shows it on the panel's label and applies it to the open camera. */
    @Override
    public void onItemClick(String value) {
        editor.putString("preference_iso", value).apply();
        activity.isoLabel.setText(TextFormatter.capitalizeWords(value));
        if (activity.cameraManager2 != null && activity.cameraManager2.cameraController != null) {
            activity.cameraManager2.cameraController.setIso(value);
        }
    }
}
