package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Seek bar listener that holds the activity, the step count and the base index.
 */
public class PreviewSeekListener implements BubbleSeekBar.j_2 {
    public final CameraPreviewActivity activity;
    public final int steps;
    public final int base;

    /**
     * Stores the three values unchecked; steps and base are kept exactly as the caller passes
     * them.
     */
    public PreviewSeekListener(CameraPreviewActivity activity, int steps, int base) {
        this.activity = activity;
        this.steps = steps;
        this.base = base;
    }
}
