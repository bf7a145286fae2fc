/*
 * Connects the white balance list to the camera screen, holding the activity and a preference
 * editor that the caller supplies and that is reused for every pick.
 */
package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;

import app.ui.common.TextFormatter;

public class WhiteBalanceSettingListener implements WhiteBalanceAdapter.WhiteBalanceCallback {
  public final CameraPreviewActivity activity;
  
  public final SharedPreferences.Editor editor;
  
  public WhiteBalanceSettingListener(CameraPreviewActivity activity, SharedPreferences.Editor editor)
  {
    this.activity = activity;
    this.editor = editor;
  }

  /** Saves the picked white balance, shows it on the panel's label and applies it to the open camera. */
  @Override
  public void onItemClick(String value) {
    // The value is saved before the camera check, so it is kept even when no controller is open;
    // apply commits the edit without blocking.
    editor.putString("preference_white_balance", value).apply();
    activity.whiteBalanceLabel.setText(TextFormatter.capitalizeWords(value));
    if (activity.cameraManager2 != null && activity.cameraManager2.cameraController != null) {
      activity.cameraManager2.cameraController.setWhiteBalance(value);
    }
  }
}
