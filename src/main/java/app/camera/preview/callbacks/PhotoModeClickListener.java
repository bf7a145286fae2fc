/*
 * Click handler that switches the camera activity into photo mode. It closes the more menu when
 * beauty is enabled and hides the collage background. Unless verifyText accepts
 * CameraApplication.appKey, it then swaps which lists are visible, shows the effect list, loads
 * the sticker tab and sets the camera and filter panels from the effect and filter flags.
 */
package app.camera.preview.callbacks;

import android.view.View;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;

import app.ui.common.TextFormatter;

public class PhotoModeClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public PhotoModeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isBeautyEnabled()) {
            activity.hideMoreMenu();
        }
        activity.hideCollageBackground();
        // When verifyText returns true, the handler stops after hiding the collage background, so
        // no list or panel visibility changes.
        if (TextFormatter.verifyText(CameraApplication.appKey)) {
            return;
        }
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.settingsScroll.setVisibility(View.VISIBLE);
        activity.beautyLayout.setVisibility(View.INVISIBLE);
        CameraPreviewActivity.showEffectList(activity);
        activity.diaryList.setVisibility(View.INVISIBLE);
        activity.colorRecycler.setVisibility(View.VISIBLE);
        CameraPreviewActivity.loadStickerTab(activity);

        // Beauty takes precedence: with both flags set, cameraPanel is shown and filterOn is
        // never checked.
        if (activity.effectOn) {
            activity.cameraPanel.setVisibility(View.VISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);
        } else if (activity.filterOn) {
            activity.filterPanel.setVisibility(View.INVISIBLE);
        }
    }
}
