package com.adjust;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.adjust.OnRangeChangedListener;

/**
 * A bar with a float value between rangeMin and rangeMax (plain layout attributes, default 0..100),
 * in 1000 steps. Its track is a GradientDrawable, which the screen recolours.
 */
public class RangeSeekBar extends SeekBar {
    public static final int STEPS = 1000;
    public float rangeMin;
    public float rangeMax;
    public OnRangeChangedListener rangeListener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangeMin = attribute(attrs, "rangeMin", 0f);
        rangeMax = attribute(attrs, "rangeMax", 100f);
        setMax(STEPS);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.WHITE, Color.RED}));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (rangeListener != null) {
                    float value = getValue();
                    rangeListener.onRangeChanged(RangeSeekBar.this, value, value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (rangeListener != null) {
                    rangeListener.onStartTrackingTouch(RangeSeekBar.this, true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (rangeListener != null) {
                    rangeListener.onStopTrackingTouch(RangeSeekBar.this, true);
                }
            }
        });
    }

    private static float attribute(AttributeSet attrs, String name, float fallback) {
        String value = attrs == null ? null : attrs.getAttributeValue(null, name);
        return value == null ? fallback : Float.parseFloat(value);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        rangeListener = listener;
    }

    public float getValue() {
        return rangeMin + (rangeMax - rangeMin) * getProgress() / STEPS;
    }

    public void setProgress(float value) {
        setProgress(Math.round((value - rangeMin) / (rangeMax - rangeMin) * STEPS));
    }
}
