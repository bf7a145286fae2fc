/*
 * Resizes the waist circle as the slider moves. Touching the slider first keeps any slimmed waist
 * as a step and puts the slim slider back to 0.
 */
package lib.body.adjust;

import android.widget.SeekBar;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The waist circle's size (0..100). A slimmed waist is kept as a step before the circle changes. */
public class CircleSizeChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final AdjustLegActivity activity;

    public CircleSizeChangeListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.bodySmallWaistView.setCircleSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Runs at the start of a touch, so the kept step uses the circle as it was before this
        // drag.
        BodyTools.keepStep(activity, activity.slimWaistSeekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
