package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

import app.ui.common.TextFormatter;
import app.context.AppContextHolder;

/**
 * ResetPreviewOption 点击监听（隐藏部分面板按钮）
 */
public class ResetPreviewClickListener implements View.OnClickListener {

	public final CameraPreviewActivity activity;

	public ResetPreviewClickListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Acts only when verifyText returns false. Stickers are reset and the camera panel hidden, and
	 * the beauty level button stays visible only if filterOn or skinBeautyOn is set.
	 */
	@Override
	public void onClick(View view) {
		// 1.1 检查不通过就直接退出
		if (!TextFormatter.verifyText(AppContextHolder.getAppKey())) {
			// 1.2 重置贴纸
			activity.resetStickers();

			// 1.3点击之后都隐藏掉面板
			activity.cameraPanel.setVisibility(View.INVISIBLE);
			// 1.4 根据美颜开关显示美颜等级Button
			activity.beautyLevelButton.setVisibility(View.INVISIBLE);
			if (activity.filterOn || activity.skinBeautyOn) {
				activity.beautyLevelButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
