/*
 * Toggles an online sticker effect on the preview. An entry whose name differs from the activity's
 * stickerInfo is logged and applied as a mask, with the effect and beauty turned on. That also
 * resets the other effect lists and the facelift state and forces the full-screen "fs" ratio.
 * Picking the applied entry again removes it and hides the camera panel.
 */
package app.camera.preview.callbacks;

import lib.common.app.helper.EventLogger;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.effect.storage.ResourceCatalog;

/**
 * Sticker 在线选择监听
 * 处理贴纸选择、状态更新
 */
public class StickerSelectListener implements OnlineFrameEffectAdapter.OnEffectChangeListener {

	public final CameraPreviewActivity activity;

	public StickerSelectListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null stickerInfo means no sticker is applied, so any entry is loaded.
	 */
	public void onEffectSelected(ResourceCatalog.ResourceEntry entry) {
		// 特效未应用才加载
		if (activity.stickerInfo == null
				|| !activity.stickerInfo.name.equals(entry.name)) {
			// 1. 记录所选特效
			EventLogger.logEvent(activity, entry.name);
			
			// 2. 打开美颜
			boolean applyBeauty = true;
			activity.effectOn = true;
			if (applyBeauty) {
				activity.applyBeautyLevel2(10004);
			}
			
			// 3. 显示 cameraPanel，隐藏 filterPanel
			activity.cameraPanel.setVisibility(View.VISIBLE);
			activity.filterPanel.setVisibility(View.INVISIBLE);
			
			// 4. 应用所选特效
			activity.applyMaskItem(entry);
			
			// 5. 显示美颜等级
			activity.beautyLevelButton.setVisibility(View.VISIBLE);
			activity.updateHdrState();
			
			// 6. 更新按钮状态
			activity.turnOffTiltShift();
			activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
			activity.effectAdapter.resetSelection();
			activity.onlineEffectAdapter.resetSelection();
			// Clears the download list here; DownloadEffectSelectListener clears the online frame
			// list instead.
			activity.downloadEffectAdapter.clearSelection();
			activity.resetFaceliftAndBigEyes();
			
			// 7. 设置比例
			CameraApplication.forceFullScreenRatio = true;
			
			// Both branches switch to ratio "fs" with grid type 0 and broadcast
			// update_fs_btn_state within this package. Collage mode also hides the settings button
			// and refreshes the flash button.
			if (activity.isCollageEnabled) {
				// 切换到全屏比例
				final String ratio = "fs";
				final int gridType = 0;
				activity.setCaptureRatio(ratio, gridType);
				// 比例按钮上的图像在变
				activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
				activity.sendBroadcast(new Intent("update_fs_btn_state").setPackage(activity.getPackageName()));
				activity.settingsButton.setVisibility(View.INVISIBLE);
				activity.refreshFlashButton();
			} else {
				// 切换到全屏比例
				final String ratio = "fs";
				final int gridType = 0;
				activity.setCaptureRatio(ratio, gridType);
				// 比例按钮上的图像在变
				activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
				activity.sendBroadcast(new Intent("update_fs_btn_state").setPackage(activity.getPackageName()));
			}
		} else {
			// 如果同名特效已被应用，则取消该特效
			activity.resetStickers();
			// The beauty level button ends hidden unless filterOn or skinBeautyOn is set.
			activity.cameraPanel.setVisibility(View.INVISIBLE);
			activity.beautyLevelButton.setVisibility(View.INVISIBLE);
			if (activity.filterOn || activity.skinBeautyOn) {
				activity.beautyLevelButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
