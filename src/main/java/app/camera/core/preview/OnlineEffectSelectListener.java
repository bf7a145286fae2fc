/*
 * A pick in the online effect list is compared with the activity's current stickerInfo by name. A
 * new pick applies the entry, turns beauty on, clears the selections of the other effect lists,
 * and switches capture to the full-screen ratio. Picking the sticker that is already applied
 * removes all stickers instead.
 */
package app.camera.core.preview;

import android.content.Intent;
import android.view.View;

import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import app.effect.storage.ResourceCatalog;

/**
 * A downloaded online sticker effect picked in its list: applied with beauty on and the other
 * effect lists cleared, in full-screen ratio; picking the applied one again removes it.
 */
public class OnlineEffectSelectListener implements OnlineEffectAdapter.OnEffectChangeListener {

    public final CameraPreviewActivity activity;

    public OnlineEffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    public void onEffectSelected(ResourceCatalog.ResourceEntry entry) {
        // A null stickerInfo means no sticker is applied, so any pick counts as new. Only names
        // are compared, so two entries with the same name count as the same sticker and the second
        // pick removes it.
        if (activity.stickerInfo == null || !activity.stickerInfo.name.equals(entry.name)) {
            activity.effectOn = true;
            activity.applyBeautyLevel2(10004);
            activity.cameraPanel.setVisibility(View.VISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.applyMaskItem(entry);
            activity.beautyLevelButton.setVisibility(View.VISIBLE);
            activity.updateHdrState();
            activity.turnOffTiltShift();
            activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
            // Clears the other three lists so that only this online effect shows as chosen.
            activity.effectAdapter.resetSelection();
            activity.onlineFrameAdapter.clearSelection();
            activity.downloadEffectAdapter.clearSelection();
            activity.resetFaceliftAndBigEyes();
            // The global full-screen flag is set before setCaptureRatio runs. The broadcast is
            // limited to this app's package by setPackage and asks its receivers to refresh their
            // full-screen button.
            CameraApplication.forceFullScreenRatio = true;
            activity.setCaptureRatio("fs", 0);
            activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
            activity.sendBroadcast(new Intent("update_fs_btn_state").setPackage(activity.getPackageName()));
            // In collage mode the settings button is hidden and the flash button refreshed after
            // the ratio change.
            if (activity.isCollageEnabled) {
                activity.settingsButton.setVisibility(View.INVISIBLE);
                activity.refreshFlashButton();
            }
        } else {
            activity.resetStickers();
            activity.cameraPanel.setVisibility(View.INVISIBLE);
            // After removal the beauty button stays visible only if a filter or skin beauty is
            // still on.
            activity.beautyLevelButton.setVisibility(activity.filterOn || activity.skinBeautyOn ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
