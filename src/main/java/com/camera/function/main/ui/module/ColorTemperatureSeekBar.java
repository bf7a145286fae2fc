/*
 * Turns the plain SeekBar callback into one that names this bar; setOnProgressChangedListener
 * wraps the listener so that only progress changes reach it.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The colour-temperature bar of the food mode: reports 0..max as the user moves it. */
public class ColorTemperatureSeekBar extends SeekBar {

    public interface OnTemperatureChangeListener {
        void onColorTemperatureChanged(ColorTemperatureSeekBar seekBar, int percent, boolean fromUser);
    }

    public ColorTemperatureSeekBar(Context context) {
        super(context);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(OnTemperatureChangeListener listener) {
        // Passing null removes any listener set before.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is passed as percent, so it equals a percentage only while max
                // is 100; fromUser is false when the change came from setProgress in code.
                listener.onColorTemperatureChanged(ColorTemperatureSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
