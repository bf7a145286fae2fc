/*
 * Holds the preview activity for MoreAdapter item clicks; the class body declares only the
 * activity field and the constructor that sets it.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.MoreAdapter;

/**
 * More item click listener.
 */
public class MoreItemListener implements MoreAdapter.MoreItemClickListener {

    public final CameraPreviewActivity activity;

    public MoreItemListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
