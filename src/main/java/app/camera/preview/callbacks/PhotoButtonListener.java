/*
 * Holds the preview activity for TakePhotoButton touch callbacks; the class adds no handling
 * methods of its own.
 */
package app.camera.preview.callbacks;

import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.module.TakePhotoButton;

/**
 * PhotoButton 触摸监听
 */
public class PhotoButtonListener implements TakePhotoButton.TouchListener {

	public final CameraPreviewActivity activity;

	public PhotoButtonListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}


}
