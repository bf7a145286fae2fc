package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.ColorAdapter;

/**
 * Keeps the activity and a preferences editor supplied by the caller; adds no other members.
 */
public class ColorSelectionHolder implements ColorAdapter.ColorSelectListener {

    public final CameraPreviewActivity activity;
    public final SharedPreferences.Editor editor;

    public ColorSelectionHolder(CameraPreviewActivity activity, SharedPreferences.Editor editor) {
        this.activity = activity;
        this.editor = editor;
    }
}
