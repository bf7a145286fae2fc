/*
 * On each finger down on the tattoo layer it clears chosen on every child and redraws it, then
 * sends the no_choose_shape broadcast limited to this app's package.
 */
package lib.body.adjust;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.base.common.shapeview.ScaleRotateView;
import com.bramerel.adjustbody.AdjustLegActivity;

/** A touch on the tattoo layer off every tattoo unchooses them all (no_choose_shape). */
public class ShapeLayoutTouchListener implements View.OnTouchListener {
    public final AdjustLegActivity activity;

    public ShapeLayoutTouchListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < activity.shapeLayout.getChildCount(); i++) {
                // Every child must be a ScaleRotateView, or this cast throws.
                ScaleRotateView shape = (ScaleRotateView) activity.shapeLayout.getChildAt(i);
                shape.chosen = false;
                shape.invalidate();
            }
            activity.sendBroadcast(new Intent("no_choose_shape").setPackage(activity.getPackageName()));
        }
        // Returning true for every event consumes the whole gesture, so later moves and the lift
        // also come here and the touch is not passed on.
        return true;
    }
}
