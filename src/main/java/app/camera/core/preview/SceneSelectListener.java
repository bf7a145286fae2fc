package app.camera.core.preview;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.SceneAdapter;

import app.ui.common.TextFormatter;

/** Listener for the scene panel adapter, holding the activity and a preferences editor. */
public class SceneSelectListener implements SceneAdapter.OnItemClickListener {

    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public SceneSelectListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }

    /** Saves the picked scene, shows it on the panel's label and applies it to the open camera. */
    @Override
    public void onItemClick(String value) {
        editor.putString("preference_scene", value).apply();
        activity.sceneLabel.setText(TextFormatter.capitalizeWords(value));
        if (activity.cameraManager2 != null && activity.cameraManager2.cameraController != null) {
            activity.cameraManager2.cameraController.setSceneMode(value);
        }
    }
}
