/*
 * Opens or closes the exposure-compensation bar, using the layout's selected state as the open
 * flag. Opening highlights the button and label, shows the seek bar, resets or hides the ISO,
 * scene, colour, white-balance and focus panels, then schedules ExposurePanelResetTask to close it
 * later.
 */
package app.camera.core.preview;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Toggles the exposure-compensation bar of pro mode. Opening it closes the other setting panels
 * and schedules the auto-hide; a second tap closes it.
 */
public class ExposureToggleClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ExposureToggleClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.exposureLayout.isSelected()) {
            activity.resetExposurePanel();
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {
            activity.exposureLayout.setSelected(true);
            activity.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
            activity.exposureSeekBar.setVisibility(View.VISIBLE);
            activity.exposureLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.hideIsoPanel();
            activity.hideSceneModePanel();
            activity.resetColorPanel();
            activity.resetWhiteBalanceUi();
            activity.hideFocusPanel();
            // The task is an inner class of the activity, so it is created through that activity
            // instance.
            activity.scheduleOverlayHide(activity.new ExposurePanelResetTask());
        }
    }
}
