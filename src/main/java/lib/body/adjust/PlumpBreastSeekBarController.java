/*
 * Ties the plump guide's change callback to BodyTools.keepStep with plumperSeekBar, so moving a
 * circle and finishing a slider drag both end in keepStep.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.bramerel.adjustbody.BodyGuideView;

/** A plump circle moved: the result so far is kept as a step and its slider starts again from 0. */
public class PlumpBreastSeekBarController implements BodyGuideView.SeekBarController {
    public final AdjustLegActivity activity;

    public PlumpBreastSeekBarController(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGuideChanged() {
        BodyTools.keepStep(activity, activity.plumperSeekBar);
    }
}
