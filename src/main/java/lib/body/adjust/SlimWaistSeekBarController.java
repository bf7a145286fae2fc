/*
 * Routes the body side-line guide's change callback to BodyTools.keepStep with slimBodySeekBar,
 * the same call SlimBodyProgressListener makes when a drag ends.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.bramerel.adjustbody.BodyGuideView;

/** A body side line moved: the result so far is kept as a step and its slider starts again from 0. */
public class SlimWaistSeekBarController implements BodyGuideView.SeekBarController {
    public final AdjustLegActivity activity;

    public SlimWaistSeekBarController(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideChanged() {
        BodyTools.keepStep(activity, activity.slimBodySeekBar);
    }
}
