/*
 * Taps on the pro-mode ISO control land here, and isoLayout's selected flag serves as the
 * open/closed state, so one listener handles both directions. Opening marks the control, shows the
 * list and a hint with the stored ISO, and closes or resets the scene, colour, white-balance,
 * exposure and focus panels. It then starts the ISO panel's auto-hide.
 */
package app.camera.core.preview;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.ui.common.TextFormatter;

/**
 * Toggles the ISO panel of pro mode. Opening it shows the stored ISO in the hint, closes the other
 * setting panels and schedules the auto-hide; a second tap closes it with its hint.
 */
public class IsoToggleClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public IsoToggleClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        // The selected flag, set in the opening branch, decides whether this tap closes the panel.
        if (activity.isoLayout.isSelected()) {
            activity.hideIsoPanel();
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {
            activity.isoLayout.setSelected(true);
            activity.isoButton.setImageResource(R.drawable.ic_iso_slt);
            activity.isoRecyclerView.setVisibility(View.VISIBLE);
            activity.isoLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.hintText.setVisibility(View.VISIBLE);
            // Reads "preference_iso" and falls back to "auto" when nothing is stored, then passes
            // the value through TextFormatter.capitalizeWords.
            activity.hintText.setText(TextFormatter.capitalizeWords(preferences.getString("preference_iso", "auto")));
            activity.hideSceneModePanel();
            activity.resetColorPanel();
            activity.resetWhiteBalanceUi();
            activity.resetExposurePanel();
            activity.hideFocusPanel();
            // IsoListTouchListener schedules the same kind of task on every touch of the list,
            // which keeps the panel open while it is in use.
            activity.scheduleOverlayHide(activity.new IsoPanelResetTask());
        }
    }
}
