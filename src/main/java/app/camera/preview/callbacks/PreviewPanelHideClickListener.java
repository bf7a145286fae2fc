/*
 * Switches the options panel to the beauty layout. Unless DisplayUtils.checkReversed returns true
 * for the app directory, it hides the zoom bar, more menu and collage background when their
 * conditions hold. It then shows beautyLayout, hides every sibling list and divider, and calls
 * showOptionsPanel. filterPanel and cameraPanel are set invisible after showOptionsPanel, so they
 * end hidden whatever that call did. The click finishes with refreshBeautyTabs.
 */
package app.camera.preview.callbacks;

import android.view.View;

import app.ui.common.DisplayUtils;

import com.camera.function.main.glessential.GLRender;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

/**
 * Preview panel hide listener.
 */
public class PreviewPanelHideClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public PreviewPanelHideClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GLRender render = activity.glRender;
        boolean isFrontCamera = render.useFrontCamera;

        boolean isReversed = DisplayUtils.checkReversed(activity.appDirectory);
        if (isReversed) {
            return;
        }

        if (activity.isWhiteBalanceStateOne()) {
            activity.hideZoomBar();
        }

        if (activity.isBeautyEnabled()) {
            activity.hideMoreMenu();
        }
        activity.hideCollageBackground();
        activity.settingsScroll.setVisibility(View.INVISIBLE);
        activity.effectRecyclerView.setVisibility(View.GONE);
        activity.effectList.setVisibility(View.INVISIBLE);
        activity.filterList.setVisibility(View.INVISIBLE);
        activity.diaryList.setVisibility(View.INVISIBLE);
        activity.colorRecycler.setVisibility(View.INVISIBLE);
        activity.beautyLayout.setVisibility(View.VISIBLE);
        activity.showOptionsPanel();
        activity.filterPanel.setVisibility(View.INVISIBLE);
        activity.cameraPanel.setVisibility(View.INVISIBLE);

        activity.findViewById(R.id.sticker_tab_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_top_divider).setVisibility(View.GONE);
        activity.findViewById(R.id.effect_bottom_divider).setVisibility(View.GONE);

        // A one-time step: on the rear camera, with isAutoFocus set and no effect applied, it
        // passes 10001 to applyBeautyLevel2. It then clears isAutoFocus so later clicks skip this
        // step.
        if (!activity.glRender.useFrontCamera && activity.isAutoFocus && !activity.effectOn) {
            int progress = 10001;
            activity.applyBeautyLevel2(progress);
            activity.isAutoFocus = false;
        }

        activity.refreshBeautyTabs();
    }
}
