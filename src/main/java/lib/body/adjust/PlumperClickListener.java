/*
 * Calls BodyTools.openTool with tool number 2, the localized plump title, the plump panel and
 * plumperLine, the guide whose circles PlumperProgressListener warps.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

/** Opens the plump tool (step 2). */
public class PlumperClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public PlumperClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        BodyTools.openTool(a, 2, a.getString(R.string.body_plump), a.plumpLayout, a.plumperLine);
    }
}
