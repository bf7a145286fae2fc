/*
 * Maps the zoom seek bar's float value back to a camera zoom step. It scans steps base to base +
 * steps. When a step's ratio is within 0.01 of the value, it sets that zoom index and writes the
 * rounded ratio into exposureLabel and hintText. Each change also reschedules the exposure panel's
 * auto-hide.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.seekbar.BubbleSeekBar;

/**
 * Seek bar listener that applies the zoom step matching the selected value
 * and shows that value in the labels.
 */
public class ZoomValueSeekListener implements BubbleSeekBar.OnProgressChangedListener {
    public final CameraPreviewActivity activity;
    public final int steps;
    public final int base;

    public ZoomValueSeekListener(CameraPreviewActivity activity, int steps, int base) {
        this.activity = activity;
        this.steps = steps;
        this.base = base;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        String label;
        // Every step is checked, even after a match. An exception on one step is swallowed, so the
        // scan goes on.
        for (int i = 0; i <= steps; i++) {
            try {
                if (activity.cameraManager2 != null) {
                    float ratio = activity.cameraManager2.getZoomRatio(base + i);
                    // For example, a value of 2.004 matches a step whose ratio is 2.0, since
                    // |2.004 - 2.0| = 0.004 < 0.01. A value of 2.05 between steps 2.0 and 2.1
                    // matches neither, so the zoom is unchanged.
                    if (Math.abs(progressFloat - ratio) < 0.01F) {
                        activity.cameraManager2.cameraController.setZoomIndex(base + i);
                        label = String.valueOf(CameraPreviewActivity.roundToOneDecimal(activity,
                                activity.cameraManager2.getZoomRatio(base + i)));
                        // A rounded ratio of 0.0 is shown as "0".
                        if (label.equals("0.0")) {
                            label = "0";
                        }
                        if (activity.exposureLabel != null) {
                            activity.exposureLabel.setText(label);
                        }
                        if (activity.hintText != null) {
                            activity.hintText.setText(label);
                        }
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        // This runs on every progress change, so the reset task is rescheduled all the time the
        // user drags.
        activity.scheduleOverlayHide(activity.new ExposurePanelResetTask());
    }
}
