/*
 * Callback contract for the range bars; only onRangeChanged must be written, since both tracking
 * callbacks default to doing nothing.
 */
package app.adjust;

import com.garromex.seekbar.RangeSeekBar;

/**
 * Reports a RangeSeekBar's values. With one thumb, min is its value and max the bar's upper end;
 * with two thumbs, min and max are the chosen range. isLeft in the tracking calls tells which thumb
 * the finger holds.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    default void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }

    default void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
    }
}
