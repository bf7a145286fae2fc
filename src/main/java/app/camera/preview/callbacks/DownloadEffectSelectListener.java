package app.camera.preview.callbacks;

import lib.common.app.helper.EventLogger;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.effect.storage.ResourceCatalog;

/**
 * 下载特效选择监听
 * 与 StickerSelectListener 逻辑相近，但接口不同
 */
public class DownloadEffectSelectListener implements DownloadEffectAdapter.OnEffectSelectListener {

	public final CameraPreviewActivity activity;

	public DownloadEffectSelectListener(CameraPreviewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Same toggle as StickerSelectListener, but full-screen ratio is forced only for names
	 * containing "scenes" or "frame". The online frame list is cleared as well.
	 * The "delete" entry removes the applied effect.
	 */
	public void onEffectSelected(ResourceCatalog.ResourceEntry entry) {
		// 特效未应用才加载
		if (!entry.name.equals("delete") && (activity.stickerInfo == null
				|| !activity.stickerInfo.name.equals(entry.name))) {
			// 1. 记录所选特效
			EventLogger.logEvent(activity, entry.name);
			
			// 2. 打开美颜
			boolean applyBeauty = true;
			// applyBeauty is always true, so level 10004 is always applied after beautyOn is set.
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
			activity.onlineFrameAdapter.clearSelection();
			activity.resetFaceliftAndBigEyes();
			
			// 7. 场景和相框特效使用全屏比例
			if (entry.name.contains("scenes") || entry.name.contains("frame")) {
				CameraApplication.forceFullScreenRatio = true;
				
				// Both branches set the full-screen ratio. With collage enabled, settings are also
				// hidden and flash refreshed.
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
			}
			
		} else {
			// 如果同名特效已被应用，或点了删除项，则取消该特效
			activity.resetStickers();
			activity.cameraPanel.setVisibility(View.INVISIBLE);
			// The beauty level button ends hidden unless filterOn or skinBeautyOn is set.
			activity.beautyLevelButton.setVisibility(View.INVISIBLE);
			if (activity.filterOn || activity.skinBeautyOn) {
				activity.beautyLevelButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
