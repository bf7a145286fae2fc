/*
 * Leaves the open tool without keeping its work. For the tattoo tool, the placed tattoo views are
 * removed before the activity's undo runs; then gestures are reset and back and save show again.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

/** Leaves the tool without its work: its steps and placed tattoos are dropped. */
public class CancelClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public CancelClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        if (a.stepIndex == BodyTools.TATTOO) {
            a.shapeLayout.removeAllViews();
        }
        a.undo();
        a.resetGestureSettings();
        a.backButton.setVisibility(View.VISIBLE);
        a.saveButton.setVisibility(View.VISIBLE);
    }
}
