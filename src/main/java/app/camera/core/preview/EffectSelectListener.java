/*
 * Reacts to a pick in the built-in effect list. A new pick shows the effect on the preview and
 * clears the selections of the online effect, online frame and downloaded effect lists. Picking
 * the current effect again removes the stickers and hides the camera panel.
 */
package app.camera.core.preview;

import android.view.View;

import com.camera.function.main.flyu.EffectAdapter;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.effect.storage.ResourceCatalog;

/**
 * A built-in face effect picked in the effect list: applied on the preview with the other effect
 * lists cleared; picking the applied one again removes it.
 */
public class EffectSelectListener implements EffectAdapter.OnEffectChangeListener {

    public final CameraPreviewActivity activity;

    public EffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected(ResourceCatalog.EffectResource effect) {
        // The check compares references with activity.selectedFilter, so only the very object
        // applied before counts as picking it again.
        if (activity.selectedFilter != effect) {
            activity.effectOn = true;
            activity.cameraPanel.setVisibility(View.VISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.applyFilterItem(effect);
            activity.beautyLevelButton.setVisibility(View.VISIBLE);
            activity.updateHdrState();
            activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
            activity.onlineEffectAdapter.resetSelection();
            activity.onlineFrameAdapter.clearSelection();
            activity.downloadEffectAdapter.clearSelection();
        } else {
            activity.resetStickers();
            activity.effectAdapter.resetSelection();
            activity.cameraPanel.setVisibility(View.INVISIBLE);
            // After removal, the beauty-level button stays visible only while a filter or skin
            // beauty is still on.
            activity.beautyLevelButton.setVisibility(activity.filterOn || activity.skinBeautyOn ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
