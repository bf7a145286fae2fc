/*
 * Closes the filter panel when TextFormatter.verifyText rejects the app key. It resets the filter
 * and hides the panel, and it keeps the beauty level button only while an effect or skin beauty is
 * on. It also rewinds the filter list if the level view was shown.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

import app.ui.common.TextFormatter;

/**
 * 模式切换按钮监听
 * 隐藏滤镜面板并重置相关状态
 */
public class ModeSwitchListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ModeSwitchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 1.1 检查不通过就直接退出
        if (!TextFormatter.verifyText(CameraApplication.appKey)) {
            // 1.2 重置滤镜
            activity.resetFilter();
            // 1.3点击之后都隐藏掉面板
            activity.filterPanel.setVisibility(View.INVISIBLE);
            // 1.4 根据美颜开关显示美颜等级Button
            activity.beautyLevelButton.setVisibility(View.INVISIBLE);
            if (activity.effectOn || activity.skinBeautyOn) {
                activity.beautyLevelButton.setVisibility(View.VISIBLE);
            }
            // 1.5 如果滤镜等级是打开的关闭
            if (activity.isLevelShown) {
                activity.isLevelShown = false;
                // Jumping to item 6 first keeps the smooth scroll back to item 0 short, however
                // far the list had been scrolled.
                activity.filterList.scrollToPosition(6);
                activity.filterList.smoothScrollToPosition(0);
            }
        }
    }
}
