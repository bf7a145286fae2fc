/*
 * Opens or closes the focus-mode list, using the layout's selected state as the open flag. Opening
 * highlights the controls, shows the list and a hint naming the stored focus mode, and resets the
 * ISO, scene, colour, white-balance and exposure panels. It then schedules FocusPanelResetTask to
 * close the list later.
 */
package app.camera.core.preview;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.ui.common.TextFormatter;

/**
 * Toggles the focus-mode panel of pro mode. Opening it shows the stored mode without its
 * "focus_mode_" prefix in the hint, closes the other setting panels and schedules the auto-hide.
 */
public class FocusToggleClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public FocusToggleClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        if (activity.focusLayout.isSelected()) {
            activity.hideFocusPanel();
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {
            activity.focusLayout.setSelected(true);
            activity.focusButton.setImageResource(R.drawable.ic_focus_slt);
            activity.focusRecyclerView.setVisibility(View.VISIBLE);
            activity.focusLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.hintText.setVisibility(View.VISIBLE);
            // Without a stored value, the default is "focus_mode_auto".
            String focusMode = preferences.getString("preference_focus_mode", "focus_mode_auto");
            // substring(11) removes the 11 characters of "focus_mode_", so "focus_mode_auto"
            // leaves "auto". Any stored value must therefore start with that prefix.
            activity.hintText.setText(TextFormatter.capitalizeWords(focusMode.substring(11)));
            activity.hideIsoPanel();
            activity.hideSceneModePanel();
            activity.resetColorPanel();
            activity.resetWhiteBalanceUi();
            activity.resetExposurePanel();
            // The task is an inner class of the activity, so it is created through that activity
            // instance.
            activity.scheduleOverlayHide(activity.new FocusPanelResetTask());
        }
    }
}
