/*
 * Opens tool 4 with the tattoo title, the muscle list panel and the tattoo layer, then always
 * fills the list with kind 0, the built-in set, whatever tab was chosen before.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.s.camera.v2.R;

/** Opens the tattoo tool (step 4). */
public class TattooClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public TattooClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        BodyTools.openTool(a, 4, a.getString(R.string.body_tattoo), a.tattooMuscleLayout, a.shapeLayout);
        AdjustLegActivity.setupMuscleList(a, 0);
    }
}
