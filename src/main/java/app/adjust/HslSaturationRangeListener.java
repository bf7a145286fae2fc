/*
 * Writes the Saturation bar's value into slot 1 of the HSL view on every change; tracking start
 * and stop do nothing.
 */
package app.adjust;

import com.adjust.AdjustPhotoActivity;
import com.garromex.seekbar.RangeSeekBar;

/** The HSL Saturation bar (−100..100) changes the current range's saturation. */
public class HslSaturationRangeListener implements OnRangeChangedListener {
    public final AdjustPhotoActivity activity;

    public HslSaturationRangeListener(AdjustPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        // With one thumb, min carries the value; slot 1 is the saturation entry that HslRanges
        // reads back as v[1].
        activity.hslView.setValue(1, min);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
    }
}
