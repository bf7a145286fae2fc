/*
 * Redoes one step in originView and moves pointIndex forward when an undone point was recorded;
 * the nav buttons are refreshed after every click.
 */
package lib.body.adjust;

import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

/** Steps forward again over a step that was stepped back over. */
public class NextStepClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;

    public NextStepClickListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        if (a.originView.getNextListSize() > 0) {
            a.originView.redoStep();
            // Dropping the last undone entry mirrors the undo that added it; pointList still holds
            // the point, so only the index has to move.
            if (!a.undonePointList.isEmpty()) {
                a.undonePointList.remove(a.undonePointList.size() - 1);
                a.pointIndex++;
            }
        }
        a.updateNavButtons();
    }
}
