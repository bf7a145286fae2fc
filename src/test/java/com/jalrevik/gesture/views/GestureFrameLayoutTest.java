/*
 * Checks that GestureFrameLayout clamps zooming to the configured maximum, maps touches on its
 * child back into unzoomed content coordinates, and ignores zoom requests once zooming is
 * disabled. The 400 × 400 layout holds one 400 × 400 child whose touch handler records the
 * coordinates it receives.
 */
package com.jalrevik.gesture.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevik.gesture.GestureController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureFrameLayoutTest {

    @Test
    public void zoomStopsAtMaxScaleAndChildTouchesLandOnTheZoomedContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GestureFrameLayout layout = new GestureFrameLayout(activity);
        float[] seen = new float[2];
        View child = new View(activity) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                seen[0] = event.getX();
                seen[1] = event.getY();
                return true;
            }
        };
        layout.addView(child, 400, 400);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);
        GestureController controller = layout.getController();
        controller.settings.maxScale = 2f;
        // A 3× request about the centre is expected to stop at maxScale 2.
        controller.zoomBy(3f, 200, 200);
        assertEquals(2f, controller.zoom, 0.001f);

        // Content point = centre + (view point − centre) / zoom, so x = 200 + 100 / 2 and y = 200
        // − 100 / 2.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
        layout.dispatchTouchEvent(down);
        // zoom 2 about the centre: view (300, 100) shows content (250, 150)
        assertEquals(250f, seen[0], 0.01f);
        assertEquals(150f, seen[1], 0.01f);

        // With canZoom off, a reset followed by a 2× request must leave zoom at 1.
        controller.settings.canZoom = false;
        controller.resetState();
        controller.zoomBy(2f, 200, 200);
        assertEquals(1f, controller.zoom, 0.001f);
    }
}
