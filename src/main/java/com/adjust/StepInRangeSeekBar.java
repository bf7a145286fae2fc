package com.adjust;

import android.content.Context;
import android.util.AttributeSet;

/** The white-balance bars: a range bar whose value moves in whole steps. */
public class StepInRangeSeekBar extends RangeSeekBar {
    public StepInRangeSeekBar(Context context) {
        super(context);
    }

    public StepInRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public float getValue() {
        return Math.round(super.getValue());
    }
}
