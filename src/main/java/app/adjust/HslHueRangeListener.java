/*
 * Writes the Hue bar's value into slot 0 of the HSL view on every change; tracking start and stop
 * do nothing.
 */
package app.adjust;

import com.adjust.AdjustPhotoActivity;
import com.garromex.seekbar.RangeSeekBar;

/** The HSL Hue bar (−100..100) changes the current range's hue. */
public class HslHueRangeListener implements OnRangeChangedListener {
    public final AdjustPhotoActivity activity;

    public HslHueRangeListener(AdjustPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        // With one thumb, min carries the value; slot 0 is the hue entry that HslRanges reads back
        // as v[0].
        activity.hslView.setValue(0, min);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
    }
}
