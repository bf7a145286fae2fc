/*
 * Toggles the scene-mode panel, using sceneLayout's selected state as the open flag. Opening it
 * marks the layout selected, shows the list, and shows a hint with the saved scene. It also closes
 * the ISO, color, white balance, exposure and focus panels and schedules a ScenePanelResetTask
 * through scheduleOverlayHide.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.common.TextFormatter;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

public class SceneToggleClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    /**
     * Read each time the panel opens, for the "preference_scene" key.
     */
    public final SharedPreferences preferences;

    public SceneToggleClickListener(CameraPreviewActivity activity, SharedPreferences sharedPreferences) {
        this.activity = activity;
        this.preferences = sharedPreferences;
    }

    @Override
    public void onClick(View v) {
        if (activity.sceneLayout.isSelected()) {
            //收折先关闭
            activity.hideSceneModePanel();
            // Closing also hides the hint that the open branch showed.
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {
            activity.sceneLayout.setSelected(true);
            activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
            activity.sceneRecyclerView.setVisibility(View.VISIBLE);
            activity.sceneLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
            activity.hintText.setVisibility(View.VISIBLE);
            // The saved scene name, or "auto" when none is stored, goes through
            // TextFormatter.capitalizeWords before display.
            String mCurrentScene = preferences.getString("preference_scene", "auto");
            activity.hintText.setText(TextFormatter.capitalizeWords(mCurrentScene));
            activity.hideIsoPanel();
            activity.resetColorPanel();
            activity.resetWhiteBalanceUi();
            activity.resetExposurePanel();
            activity.hideFocusPanel();

            activity.scheduleOverlayHide(activity.new ScenePanelResetTask());
        }
    }


}
