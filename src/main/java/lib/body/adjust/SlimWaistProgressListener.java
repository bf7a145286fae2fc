/*
 * Live preview for the waist slider: each event warps originView's base bitmap inside the single
 * circle from bodySmallWaistView with RadialWarp and hands it to BodyTools.preview, while
 * slimWaistChanged notes whether progress is off zero.
 */
package lib.body.adjust;

import com.base.common.UI.bubbleseekbar.BubbleSeekBar;
import com.bramerel.adjustbody.AdjustLegActivity;

/** Slim waist: inside the circle the content is pulled toward its centre by progress / 100 (-50..50). A finished drag keeps the result as a step and puts the slider back to 0. */
public class SlimWaistProgressListener implements BubbleSeekBar.OnProgressChangedListener {
    public final AdjustLegActivity activity;

    public SlimWaistProgressListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bar, float progress, boolean fromUser) {
        AdjustLegActivity a = activity;
        // Nothing can be warped before a photo is loaded.
        if (a.originView.getBaseBitmap() == null) {
            return;
        }
        a.slimWaistChanged = progress != 0;
        // Progress keeps its sign here, unlike the plump slider: 30 becomes strength 0.3, so a
        // pixel halfway out reads from 1.225 times its distance.
        BodyTools.preview(a, RadialWarp.apply(a.originView.getBaseBitmap(), a.bodySmallWaistView.getBitmapCircle(), progress / 100f));
    }

    @Override
    public void onStopTrackingTouch(BubbleSeekBar bar) {
        BodyTools.keepStep(activity, bar);
    }
}
