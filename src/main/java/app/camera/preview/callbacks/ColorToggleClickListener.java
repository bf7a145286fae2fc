/*
 * Toggles the color-filter panel. A tap while it is selected closes it through the activity and
 * hides the hint. Otherwise the tap highlights the button, shows the color list and the current
 * color mode as hint text, closes the other setting panels, and schedules ColorPanelResetTask
 * through scheduleOverlayHide.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.common.TextFormatter;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Слушатель нажатий кнопки выбора цвета
 */
public class ColorToggleClickListener implements View.OnClickListener {

    // Активность приложения
    public final CameraPreviewActivity activity;

    // Настройки
    public final SharedPreferences preferences;

    public ColorToggleClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {

        if (activity.colorLayout.isSelected()) {

            activity.resetColorPanel();
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {

            activity.colorLayout.setSelected(true);
            activity.colorButton.setImageResource(R.drawable.ic_color_slt);

            activity.colorRecyclerView.setVisibility(View.VISIBLE);

            activity.colorLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));

            activity.hintText.setVisibility(View.VISIBLE);

            // A stored value of none, or no stored value at all, is shown as standard.
            String color_mode = preferences.getString("preference_color", "none");
            if (color_mode.equals("none")) color_mode = "standard";
            activity.hintText.setText(TextFormatter.capitalizeWords(color_mode));

            // Closing the ISO, scene, white-balance, exposure and focus panels leaves the color
            // panel as the only one open.
            activity.hideIsoPanel();
            activity.hideSceneModePanel();
            activity.resetWhiteBalanceUi();
            activity.resetExposurePanel();
            activity.hideFocusPanel();

            // ColorPanelResetTask is an inner class of the activity, hence the activity.new form.
            activity.scheduleOverlayHide(activity.new ColorPanelResetTask());
        }
    }
}
