/*
 * Touch handler that flags a touch outside the shape item layout and makes that layout apply its
 * touch state.
 */
package app.clipboard.ui;

import android.view.MotionEvent;
import android.view.View;

import com.bramerel.clipboard.ClipboardShapeActivity;

public class ClipboardShapeTouchListener implements View.OnTouchListener {
    public final ClipboardShapeActivity activity;

    public ClipboardShapeTouchListener(ClipboardShapeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.shapeItemLayout != null) {
            activity.shapeItemLayout.outsideTouched = true;
            activity.shapeItemLayout.applyTouchState();
        }
        // Returning true consumes every event, even when the layout is null, so the touched view's
        // own touch handling never runs.
        return true;
    }
}
