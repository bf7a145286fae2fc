/*
 * Drives a RangeSeekBar in range mode with raw touch events and checks what its listener reports.
 * The bar spans 0 to 10 with a minimum gap of 2 and starts at 1 and 9. It is laid out at 1000 × 60
 * px so that touch x maps onto the track.
 */
package com.garromex.seekbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adjust.OnRangeChangedListener;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * Uses a fixed y of 10. The event is recycled after dispatch because obtain takes it from a
     * pool.
     */
    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 10, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void draggingAThumbReportsTheRangeAndKeepsTheMinimumInterval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RangeSeekBar bar = new RangeSeekBar(activity);
        bar.setRangeMode(RangeSeekBar.SEEKBAR_MODE_RANGE);
        bar.setRange(0f, 10f, 2f);
        bar.setValue(1f, 9f);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        float[] seen = new float[2];
        boolean[] fromUser = new boolean[1];
        bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                seen[0] = min;
                seen[1] = max;
                fromUser[0] = isFromUser;
            }
        });
        // The track is taken to begin 9 dp past the left padding and to end the same distance from
        // the right edge, so fraction f of length means value 10 × f.
        float start = bar.getPaddingLeft() + 9 * activity.getResources().getDisplayMetrics().density;
        float length = 1000 - 2 * start;
        // right thumb from 9 towards 1: it stops 2 above the left thumb
        touch(bar, MotionEvent.ACTION_DOWN, start + length * 0.9f);
        touch(bar, MotionEvent.ACTION_MOVE, start + length * 0.5f);
        assertEquals(1f, seen[0], 0.01f);
        assertEquals(5f, seen[1], 0.01f);
        // Release at 0.1 means value 1, but the right thumb is held at the left thumb's 1 plus the
        // gap of 2, which gives 3.
        touch(bar, MotionEvent.ACTION_UP, start + length * 0.1f);
        assertEquals(3f, seen[1], 0.01f);
        assertEquals(true, fromUser[0]);
    }
}
