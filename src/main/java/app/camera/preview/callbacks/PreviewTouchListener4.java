/*
 * Any touch on the preview hides the bottom layout and the collage background, and also the more
 * menu when beauty is enabled.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * 预览点击：隐藏菜单和背景
 */
public class PreviewTouchListener4 implements View.OnTouchListener {

	public final CameraPreviewActivity activity;

	public PreviewTouchListener4(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 点击预览时隐藏更多菜单
		if (activity.isBeautyEnabled()) {
			activity.hideMoreMenu();
		}
		activity.hideBottomLayout();
		activity.hideCollageBackground();
		// Returning true consumes every touch, so the preview view's own touch handling never
		// runs.
		return true;
	}
}
