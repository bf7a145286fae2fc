/*
 * Hands BodyTools.openTool tool number 3, the localized longer-leg title, the leg panel and
 * operateLine, the same call shape every tool button uses with its own number, panel and guides.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

/** Opens the longer legs tool (step 3). */
public class LongerLegClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public LongerLegClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        BodyTools.openTool(a, 3, a.getString(R.string.body_longer_leg), a.longLegLayout, a.operateLine);
    }
}
