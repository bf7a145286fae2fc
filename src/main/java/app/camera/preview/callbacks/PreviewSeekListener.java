/*
 * Fills the bubble seek bar's section labels from the camera manager's zoom ratios, each rounded
 * by roundToOneDecimal and suffixed with "x". Keys run 0 to steps, so steps + 1 labels are
 * written. For example, steps 2 and base 5 give keys 0, 1 and 2 for zoom steps 5, 6 and 7.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import android.util.SparseArray;

import com.camera.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Gives the zoom bar's section texts: section i shows the zoom ratio of step base + i.
 */
public class PreviewSeekListener implements BubbleSeekBar.CustomSectionTextArray {
    public final CameraPreviewActivity activity;
    public final int steps;
    public final int base;

    public PreviewSeekListener(CameraPreviewActivity activity, int steps, int base) {
        this.activity = activity;
        this.steps = steps;
        this.base = base;
    }

    @Override
    public SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array) {
        array.clear();
        // Existing entries are cleared first, so with no camera manager the array comes back
        // empty.
        for (int i = 0; i <= steps && activity.cameraManager2 != null; i++) {
            array.put(i, CameraPreviewActivity.roundToOneDecimal(activity, activity.cameraManager2.getZoomRatio(base + i)) + "x");
        }
        return array;
    }
}
