/*
 * Calls BodyTools.openTool with tool number 1 and the slim title, passing the slim panel and two
 * guides: the waist circle view and the body side lines, each read by one of this tool's sliders.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

/** Opens the slim body and slim waist tool (step 1). */
public class SlimBodyClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public SlimBodyClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        BodyTools.openTool(a, 1, a.getString(R.string.body_slim), a.slimerWaistLayout, a.bodySmallWaistView, a.slimerWaistLine);
    }
}
