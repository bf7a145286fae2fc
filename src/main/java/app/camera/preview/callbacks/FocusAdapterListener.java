package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.FocusAdapter;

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
}
