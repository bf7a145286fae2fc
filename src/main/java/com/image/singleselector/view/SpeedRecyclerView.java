/*
 * Scales both fling velocities by FLING_SCALE before RecyclerView handles the fling.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView whose flings are slowed, so a swipe moves one card rather than many. */
public class SpeedRecyclerView extends RecyclerView {
    private static final float FLING_SCALE = 0.5f;
    public boolean doubleTapEnabled = true;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Each velocity is halved and cast back to int, e.g. 3000 px/s becomes 1500, and the
        // result still goes through RecyclerView's own fling handling.
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }
}
