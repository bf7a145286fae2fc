/*
 * Previews the plump warp live: every progress event warps originView's base bitmap with
 * RadialWarp over all of plumperLine's circles and passes the result to BodyTools.preview, while
 * plumperChanged records whether the slider sits off zero.
 */
package lib.body.adjust;

import com.base.common.UI.bubbleseekbar.BubbleSeekBar;
import com.bramerel.adjustbody.AdjustLegActivity;

/** Plump: inside both circles the content is pushed out from the centre by progress / 100 (-50..50). A finished drag keeps the result as a step and puts the slider back to 0. */
public class PlumperProgressListener implements BubbleSeekBar.OnProgressChangedListener {
    public final AdjustLegActivity activity;

    public PlumperProgressListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bar, float progress, boolean fromUser) {
        AdjustLegActivity a = activity;
        // Nothing can be warped before a photo is loaded.
        if (a.originView.getBaseBitmap() == null) {
            return;
        }
        a.plumperChanged = progress != 0;
        // The sign is flipped because RadialWarp pulls content inward for positive strength;
        // progress 30 becomes -0.3, which enlarges the content inside each circle.
        BodyTools.preview(a, RadialWarp.apply(a.originView.getBaseBitmap(), a.plumperLine.getBitmapCircles(), -progress / 100f));
    }

    @Override
    public void onStopTrackingTouch(BubbleSeekBar bar) {
        BodyTools.keepStep(activity, bar);
    }
}
