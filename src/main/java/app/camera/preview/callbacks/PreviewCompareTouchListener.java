/*
 * Implements press-and-hold comparison on the preview: while a finger is down the renderer shows
 * the unprocessed image, and on release the earlier look is restored. On press it saves the
 * renderer's filter type, clears filter, beauty, tone and the face effect, and clamps
 * pendingCount. On release it rebuilds the look from state the activity keeps: the filter name and
 * type or the saved type, one applied item chosen by priority, and any nonzero beauty and tone
 * levels. effectOn records whether an item was applied again, and both branches swap the compare
 * button's icon.
 */
package app.camera.preview.callbacks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.camera.core.main.face.effect.program.base.EffectTask;
import app.effect.storage.StoragePaths;

import com.camera.function.main.filter.helper.FilterType;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.s.camera.v2.R;

import java.io.File;

/**
 * Preview compare touch listener: shows the original image while pressed.
 */
public class PreviewCompareTouchListener implements View.OnTouchListener {

    public final CameraPreviewActivity activity;

    public PreviewCompareTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            // Saved before setFilterType(NONE) overwrites it; the release branch falls back to
            // this value when no filter path is stored.
            activity.currentFilter = activity.glRender.filterType;
            activity.glRender.setFilterType(FilterType.NONE);
            activity.glRender.setBeautyLevel(activity, 0);
            activity.glRender.setToneLevel(0);

            EffectTask effectTask = activity.createEffectFilter(-1,
                    StoragePaths.getLocalEffectDir() + File.separator + "none");
            effectTask.activity = activity;

            // The "none" effect is built even when renderController is null, but it is only
            // submitted when a controller exists. It then replaces currentEffect and is rotated to
            // the device orientation.
            if (activity.renderController != null) {
                activity.currentEffect = effectTask;
                activity.currentEffect.setRotation(activity.orientationTracker.getOrientation());
                activity.renderController.submit(activity.currentEffect);
            }

            // The cap writes back to the activity field, so 8 becomes 5 for this call and for
            // later uses, while 3 stays 3.
            if (activity.pendingCount > 5) {
                activity.pendingCount = 5;
            }
            if (activity.renderController != null && activity.renderController.render != null) {
                activity.renderController.render.setModeLevel(activity.pendingCount);
            }

            activity.effectOn = false;
            activity.showMessage(activity.getResources().getString(R.string.original));
            activity.beautyLevelButton.setImageResource(R.drawable.ic_compare_pressed);

        } else if (action == MotionEvent.ACTION_UP) {
            TextView msgView = (TextView) activity.findViewById(R.id.show_message);
            if (msgView != null) {
                msgView.setVisibility(View.GONE);
            }

            // Restoring by path needs both the name and the type. RandomFilterClickListener clears
            // both, so after a random pick the saved filter type is used.
            if (activity.currentFilterName != null && activity.currentFilterType != null) {
                activity.glRender.setFilterWithPath(activity.currentFilterName, activity.currentFilterType);
            } else {
                activity.glRender.setFilterType(activity.currentFilter);
            }

            // Only one item is applied again. colorListener takes priority over filterListener
            // when a filter listener exists, then stickerInfo as a mask, then selectedSticker; if
            // none is set, effectOn stays false.
            if (activity.filterListener != null) {
                if (activity.colorListener != null) {
                    activity.applyFilterItem(activity.colorListener);
                    activity.effectOn = true;
                } else {
                    activity.applyFilterItem(activity.filterListener);
                    activity.effectOn = true;
                }
            } else if (activity.stickerInfo != null) {
                activity.applyMaskItem(activity.stickerInfo);
                activity.effectOn = true;
            } else if (activity.selectedSticker != null) {
                activity.applyStickerItem(activity.selectedSticker);
                activity.effectOn = true;
            } else {
                activity.effectOn = false;
            }

            // The press set beauty and tone to 0, so a stored zero needs no call; only nonzero
            // levels are sent back to the renderer.
            if (activity.beautyLevel != 0) {
                activity.glRender.setBeautyLevel(activity, activity.beautyLevel);
            }
            if (activity.toneLevel != 0) {
                activity.glRender.setToneLevel(activity.toneLevel);
            }

            activity.beautyLevelButton.setImageResource(R.drawable.ic_compare);
        }

        // Returning true consumes the gesture, so this view keeps receiving events through
        // ACTION_UP; other actions such as moves pass through with no effect.
        return true;
    }
}
