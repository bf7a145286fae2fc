/*
 * Toggles the white balance panel of the preview activity. A click while the layout is selected
 * resets the panel and hides the hint; otherwise the layout is selected and highlighted, the list
 * appears, the hint shows the stored white balance setting, the ISO, scene, colour, exposure and
 * focus panels are closed, and a reset task is scheduled to hide the overlay.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.ui.common.TextFormatter;

public class WhiteBalanceClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public WhiteBalanceClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        if (activity.whiteBalanceLayout.isSelected()) {
            activity.resetWhiteBalanceUi();
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {
            activity.whiteBalanceLayout.setSelected(true);
            activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
            activity.whiteBalanceRecyclerView.setVisibility(View.VISIBLE);
            activity.whiteBalanceLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.hintText.setVisibility(View.VISIBLE);
            // An unset preference yields "auto"; capitalizeWords turns the stored key into the
            // hint text.
            String selectedWbKey = preferences.getString("preference_white_balance", "auto");
            activity.hintText.setText(TextFormatter.capitalizeWords(selectedWbKey));
            activity.hideIsoPanel();
            activity.hideSceneModePanel();
            activity.resetColorPanel();
            activity.resetExposurePanel();
            activity.hideFocusPanel();
            // The task is an inner-class instance bound to this activity and handed to
            // scheduleOverlayHide.
            activity.scheduleOverlayHide(activity.new WhiteBalanceResetTask());
        }
    }
}
