package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.ColorAdapter;

import app.ui.common.TextFormatter;

/**
 * Keeps the activity and a preferences editor supplied by the caller; applies the picked colour.
 */
public class ColorSelectionHolder implements ColorAdapter.ColorSelectListener {

    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public ColorSelectionHolder(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    /** Saves the picked colour effect, shows it on the panel's label and applies it to the open camera. */
    @Override
    public void onItemClick(String value) {
        editor.putString("preference_color", value).apply();
        activity.colorLabel.setText(TextFormatter.capitalizeWords(value.equals("none") ? "standard" : value));
        if (activity.cameraManager2 != null && activity.cameraManager2.cameraController != null) {
            activity.cameraManager2.cameraController.setColorEffect(value);
        }
    }
}
