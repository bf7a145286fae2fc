/*
 * Stepped variant of RangeSeekBar that overrides only the rounding from finger to value, so values
 * set from code are not rounded.
 */
package com.garromex.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RangeSeekBar whose thumbs stop only on steps of stepSize from minValue (rsb_step in a layout,
 * default 1).
 */
public class StepInRangeSeekBar extends RangeSeekBar {
    public float stepSize = 1f;

    public StepInRangeSeekBar(Context context) {
        this(context, null);
    }

    public StepInRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            stepSize = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "rsb_step", 1f);
        }
    }

    @Override
    protected float stepped(float value) {
        // A zero or negative step turns rounding off.
        if (stepSize <= 0f) {
            return value;
        }
        // Rounds to the nearest step counted from minValue. With min 0 and step 5, 12.4 gives
        // round(2.48) = 2, so 10, while 12.6 gives 15.
        return minValue + Math.round((value - minValue) / stepSize) * stepSize;
    }
}
