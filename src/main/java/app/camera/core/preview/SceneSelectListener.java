/*
 * Stores the preview activity and a SharedPreferences editor for scene-list clicks; it declares no
 * click handling of its own.
 */
package app.camera.core.preview;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.SceneAdapter;

/** Listener for the scene panel adapter, holding the activity and a preferences editor. */
public class SceneSelectListener implements SceneAdapter.OnItemClickListener {

    public final CameraPreviewActivity activity;
    /**
     * An Editor and not the preferences themselves, so any write made through it takes effect only
     * when apply or commit is called on it.
     */
    public final SharedPreferences.Editor editor;

    public SceneSelectListener(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
