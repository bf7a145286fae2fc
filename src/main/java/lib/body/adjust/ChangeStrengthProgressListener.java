/*
 * Previews a leg stretch on every slider change and keeps it as a step when the drag ends.
 */
package lib.body.adjust;

import com.base.common.UI.bubbleseekbar.BubbleSeekBar;
import com.bramerel.adjustbody.AdjustLegActivity;

/** Longer legs: the rows between the two lines stretch by progress / 100 (-50..50; below 0 they shorten). A finished drag keeps the result as a step and puts the slider back to 0. */
public class ChangeStrengthProgressListener implements BubbleSeekBar.OnProgressChangedListener {
    public final AdjustLegActivity activity;

    public ChangeStrengthProgressListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bar, float progress, boolean fromUser) {
        AdjustLegActivity a = activity;
        // No preview while originView has no base bitmap.
        if (a.originView.getBaseBitmap() == null) {
            return;
        }
        a.longLegChanged = progress != 0;
        int[] range = a.operateLine.getBitmapRange();
        // Each change warps the base bitmap afresh between range[0] and range[1], so progress 30
        // is a factor of 0.3 on the base, not added to the previous preview.
        BodyTools.preview(a, LegStretchWarp.apply(a.originView.getBaseBitmap(), range[0], range[1], progress / 100f));
    }

    @Override
    public void onStopTrackingTouch(BubbleSeekBar bar) {
        BodyTools.keepStep(activity, bar);
    }
}
