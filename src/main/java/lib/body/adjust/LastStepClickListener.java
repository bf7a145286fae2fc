/*
 * Undoes one kept photo step and moves the point cursor back with it, so a later redo can restore
 * both; the nav buttons are refreshed on every click, even when nothing was undone.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

/** Steps back: the photo returns to the state before the last kept step. */
public class LastStepClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public LastStepClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        // More than one entry is required, so the first kept state always stays.
        if (a.originView.getLastListSize() > 1) {
            a.originView.undoStep();
            // The point is copied, not removed, so pointList keeps it for a redo.
            if (a.pointIndex > 0) {
                a.undonePointList.add(a.pointList.get(a.pointIndex));
                a.pointIndex--;
            }
        }
        a.updateNavButtons();
    }
}
