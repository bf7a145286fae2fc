package app.camera.preview.callbacks;

import android.content.SharedPreferences;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.adapter.WhiteBalanceAdapter;

/**
 * Binds a white-balance adapter callback to the given preview activity and preferences editor.
 */
public class WhiteBalanceSettingListener implements WhiteBalanceAdapter.WhiteBalanceCallback {
  public final CameraPreviewActivity activity;
  
  public final SharedPreferences.Editor editor;
  
  public WhiteBalanceSettingListener(CameraPreviewActivity paramCameraPreviewActivity, SharedPreferences.Editor paramEditor)
  {
    this.activity = paramCameraPreviewActivity;
    this.editor = paramEditor;
  }
}
