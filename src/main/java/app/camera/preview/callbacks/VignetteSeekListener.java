/*
 * Maps the seek bar to a vignette scale, stores it on the activity's GLRender and swaps the
 * updated VignetteFilter into the render's filter group when a vignette is present.
 */
package app.camera.preview.callbacks;

import android.widget.SeekBar;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraPreviewActivity;

import app.camera.core.main.filter.effect.adjust.VignetteFilter;
import app.media.core.tools.FilterFactory;

/**
 * 暗角强度 SeekBar 监听：更新暗角效果强度
 */
public class VignetteSeekListener implements SeekBar.OnSeekBarChangeListener {
    
    public final CameraPreviewActivity activity;
    
    public VignetteSeekListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // glRender is used without a null check, so the bar must not move before the activity's
        // renderer exists.
        GLRender glRender = activity.glRender;
        // 根据进度条设置暗角比例，最小 0.1
        float vignetteScale = (progress + 1) / 10f;
        // Progress 0 gives 0.1 and progress 9 gives 1.0. fromUser is ignored, so programmatic
        // changes apply too.
        VignetteFilter vignetteFilter = (VignetteFilter) FilterFactory.getGLFilter(FilterType.VIGNETTE_FILTER);
        vignetteFilter.scale = vignetteScale;
        // The strength is stored whether or not a vignette is currently in the chain.
        glRender.vignetteStrength = vignetteScale;
        // 暗角滤镜已在滤镜链中时，用新实例替换
        int index = glRender.groupNames.indexOf(glRender.vignetteGroupKey);
        // The index from groupNames is used directly on filterGroup, so both must list filters in
        // the same order; -1 means no vignette is present and nothing is replaced.
        if (index != -1) {
            glRender.filterGroup.replaceFilter(vignetteFilter, index);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 开始拖动时不需要特殊处理
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 停止拖动时不需要特殊处理
    }
}
