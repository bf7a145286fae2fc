/*
 * Lays a ScaleRotateView out inside a 400x400 FrameLayout, sends touches through the parent and
 * checks the view's touched flag, its rotation and the broadcasts it sends to the application for
 * a miss, a hit and a handle drag.
 */
package com.base.common.shapeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScaleRotateViewTest {

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One pointer with equal down and event times; the event is recycled after dispatch
        // because MotionEvent objects are pooled.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void shapeTouchesBroadcastToTheScreenAndTurningReportsTheAngle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        ScaleRotateView shape = new ScaleRotateView(activity, new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        layout.addView(shape, 400, 400);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 400);

        touch(layout, MotionEvent.ACTION_DOWN, 10, 10); // off the shape (it spans 150..250)
        touch(layout, MotionEvent.ACTION_DOWN, 200, 200);
        assertTrue(shape.touched);
        touch(layout, MotionEvent.ACTION_UP, 200, 200);
        // the lower right handle: a quarter turn about the centre
        touch(layout, MotionEvent.ACTION_DOWN, 250, 250);
        // From the centre (200, 200) the pointer moves from offset (50, 50), at 45 degrees, to
        // (-50, 50), at 135 degrees: a 90-degree turn.
        touch(layout, MotionEvent.ACTION_MOVE, 150, 250);
        touch(layout, MotionEvent.ACTION_UP, 150, 250);
        assertEquals(90f, shape.getRotateDegrees(), 0.5f);
        List<Intent> sent = Shadows.shadowOf(activity.getApplication()).getBroadcastIntents();
        // The miss sends no_choose_shape and the hit sends choose_shape; entry 2 is not checked,
        // and rotation starts with show_rotate_value at entry 3.
        assertEquals("no_choose_shape", sent.get(0).getAction());
        assertEquals("choose_shape", sent.get(1).getAction());
        assertEquals(activity.getPackageName(), sent.get(1).getPackage());
        assertEquals("show_rotate_value", sent.get(3).getAction());
        // The second-to-last broadcast carries the final whole-degree angle and the last one hides
        // the readout.
        assertEquals(90, sent.get(sent.size() - 2).getIntExtra("value", 0));
        assertEquals("hide_rotate_value", sent.get(sent.size() - 1).getAction());
    }
}
