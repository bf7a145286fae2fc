/*
 * Routes every touch three ways: the GestureDetector always sees it for double taps, two-finger
 * gestures feed the controller, and other touches go to the children after mapping through the
 * inverse of the controller's matrix. Drawing uses the same matrix, so touch mapping and picture
 * stay in step. The multiTouch flag carries state between events: it turns on when a second finger
 * lands and stays on until the last finger lifts or the gesture is cancelled.
 */
package com.jalrevik.gesture.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalrevik.gesture.GestureController;

/**
 * Frame whose children are drawn through the controller's pan, zoom and rotation. Two fingers move,
 * zoom and turn the content; a double tap zooms in or back. Single-finger touches go to the
 * children with their coordinates mapped onto the content, so a drawing child paints where the
 * finger is on the zoomed picture.
 */
public class GestureFrameLayout extends FrameLayout {
    private final GestureController controller = new GestureController(this);
    private final GestureDetector tapDetector;
    private boolean multiTouch;
    /**
     * These hold the midpoint, distance and angle of the first two pointers at the last event;
     * each move applies only the change since then.
     */
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;

    public GestureFrameLayout(Context context) {
        this(context, null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                controller.toggleZoom(e.getX(), e.getY());
                return true;
            }
        });
    }

    public GestureController getController() {
        return controller;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Children draw in content coordinates and the canvas turns these into view pixels; the
        // restore keeps the transform off anything drawn later.
        canvas.concat(controller.getMatrix());
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        tapDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            multiTouch = true;
            startPair(event);
            // the children see their single-finger gesture end here
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        if (multiTouch) {
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
                // Example for the zoom: fingers 100 pixels apart last time and 150 now give a
                // factor of 1.5 about the midpoint.
                float cx = (event.getX(0) + event.getX(1)) / 2f;
                float cy = (event.getY(0) + event.getY(1)) / 2f;
                float span = span(event);
                float angle = angle(event);
                controller.panBy(cx - lastX, cy - lastY);
                if (lastSpan > 0f) {
                    controller.zoomBy(span / lastSpan, cx, cy);
                }
                // atan2 gives −180 to 180 degrees, so crossing that edge gives a step of about
                // ±358 degrees, which draws the same as the small turn.
                controller.rotateBy(angle - lastAngle);
                lastX = cx;
                lastY = cy;
                lastSpan = span;
                lastAngle = angle;
            } else if (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 3) {
                startPair(event);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                multiTouch = false;
            }
            return true;
        }
        MotionEvent mapped = MotionEvent.obtain(event);
        float[] point = controller.toContent(event.getX(), event.getY());
        // offsetLocation shifts the event by a single delta. Example: at zoom 2 about a centre of
        // 200 with no pan, view 300 becomes content 250.
        mapped.offsetLocation(point[0] - event.getX(), point[1] - event.getY());
        boolean handled = super.dispatchTouchEvent(mapped);
        mapped.recycle();
        return handled;
    }

    private void startPair(MotionEvent event) {
        lastX = (event.getX(0) + event.getX(1)) / 2f;
        lastY = (event.getY(0) + event.getY(1)) / 2f;
        lastSpan = span(event);
        lastAngle = angle(event);
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
