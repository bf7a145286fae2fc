/*
 * Swallows every touch on the view it is attached to; the activity argument is ignored and nothing
 * is stored.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

/**
 * 简单触摸消费监听（什么都不做，只是拦截触摸）
 */
public class TouchConsumeListener implements View.OnTouchListener {

	@SuppressWarnings("unused")
	public TouchConsumeListener(CameraPreviewActivity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// do nothing
		return true;
	}
}
