package app.adjust;

import com.adjust.RangeSeekBar;

/** Listener of the adjust screen's float bars; min is the bar's value (max repeats it). */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser);

    void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser);
}
