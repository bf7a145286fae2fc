/*
 * Live preview for the slim body slider: each event warps originView's base bitmap between the
 * side-line columns with SlimBodyWarp and passes it to BodyTools.preview, while slimBodyChanged
 * records whether progress is off zero.
 */
package lib.body.adjust;

import com.base.common.UI.bubbleseekbar.BubbleSeekBar;
import com.bramerel.adjustbody.AdjustLegActivity;

/** Slim body: the columns between the side lines narrow by progress / 100 (-50..50; below 0 they widen). A finished drag keeps the result as a step and puts the slider back to 0. */
public class SlimBodyProgressListener implements BubbleSeekBar.OnProgressChangedListener {
    public final AdjustLegActivity activity;

    public SlimBodyProgressListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bar, float progress, boolean fromUser) {
        AdjustLegActivity a = activity;
        // Nothing can be warped before a photo is loaded.
        if (a.originView.getBaseBitmap() == null) {
            return;
        }
        a.slimBodyChanged = progress != 0;
        // range holds the left and right bitmap columns of the side lines; progress 20 narrows
        // them with amount 0.2.
        int[] range = a.slimerWaistLine.getBitmapRange();
        BodyTools.preview(a, SlimBodyWarp.apply(a.originView.getBaseBitmap(), range[0], range[1], progress / 100f));
    }

    @Override
    public void onStopTrackingTouch(BubbleSeekBar bar) {
        BodyTools.keepStep(activity, bar);
    }
}
