/*
 * Runnable that pushes the activity's current flashMode to the camera controller. It only does so
 * when the camera manager exists, reports the mode as supported and holds a controller; otherwise
 * it does nothing.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;

public class PreviewUpdateTask
  implements Runnable
{
  public final CameraPreviewActivity activity;
  
  public PreviewUpdateTask(CameraPreviewActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    if ((this.activity.cameraManager2 != null) && (this.activity.cameraManager2.isFlashModeSupported(this.activity.flashMode))) {
      if (this.activity.cameraManager2.cameraController != null) {
        this.activity.cameraManager2.cameraController.setFlashMode(this.activity.flashMode);
      }
    }
  }
}
