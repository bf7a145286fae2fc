/*
 * Routes the waist circle's change callback to BodyTools.keepStep with slimWaistSeekBar, the same
 * call SlimWaistProgressListener makes when a drag ends.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.bramerel.adjustbody.BodyGuideView;

/** The waist circle moved: the result so far is kept as a step and its slider starts again from 0. */
public class SmallWaistSeekBarController implements BodyGuideView.SeekBarController {
    public final AdjustLegActivity activity;

    public SmallWaistSeekBarController(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideChanged() {
        BodyTools.keepStep(activity, activity.slimWaistSeekBar);
    }
}
