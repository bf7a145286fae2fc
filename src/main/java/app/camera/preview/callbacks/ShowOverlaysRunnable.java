/*
 * Makes the shutter button, gallery button, gallery thumbnail and root layout visible again. Each
 * view is null-checked, so the runnable does nothing for views that are not set.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * 重新显示预览界面上的按钮和底栏
 */
public class ShowOverlaysRunnable implements Runnable {

	public final CameraPreviewActivity activity;

	public ShowOverlaysRunnable(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.shutterButton != null) {
			activity.shutterButton.setVisibility(View.VISIBLE);
		}
		if (activity.galleryButton != null) {
			activity.galleryButton.setVisibility(View.VISIBLE);
		}
		if (activity.galleryThumbnail != null) {
			activity.galleryThumbnail.setVisibility(View.VISIBLE);
		}
		if (activity.rootLayout != null) {
			activity.rootLayout.setVisibility(View.VISIBLE);
		}
	}
}
