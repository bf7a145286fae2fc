/*
 * While the view is pressed, sets originView's showOriginal flag and redraws. Release or cancel
 * clears the flag again.
 */
package lib.body.adjust;

import android.view.MotionEvent;
import android.view.View;

import com.bramerel.adjustbody.AdjustLegActivity;

/** While pressed, the photo shows the original; on release, the edited one again. */
public class CompareTouch implements View.OnTouchListener {
    public final AdjustLegActivity activity;

    public CompareTouch(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Move events change nothing; cancel is treated like release, so the edited image always
        // comes back.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activity.originView.showOriginal = action == MotionEvent.ACTION_DOWN;
            activity.originView.invalidate();
        }
        // Consumes every event so the view keeps getting the rest of the gesture.
        return true;
    }
}
