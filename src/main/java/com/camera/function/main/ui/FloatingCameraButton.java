/*
 * Drags the button by moving its own X and Y with the finger, using screen coordinates. A release
 * within 20 pixels of the press point on both axes also counts as a tap, and the tap is sent to
 * the listener. getFloatButtonPositionX and getFloatButtonPositionY return the current position
 * for the caller to save.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The floating shutter that the user can drag over the preview; its position is kept by the
 * screen in preferences.
 */
public class FloatingCameraButton extends AppCompatImageView {

    public interface Listener {
        /** A tap on the floating shutter, not a drag. */
        void onClick();
    }

    public Listener listener;
    /**
     * downX and downY hold the finger's offset inside the button. pressX and pressY hold where the
     * press began on screen.
     */
    private float downX, downY, pressX, pressY;

    public FloatingCameraButton(Context context) {
        super(context);
    }

    public FloatingCameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFloatingCBClickListener(Listener listener) {
        this.listener = listener;
    }

    public float getFloatButtonPositionX() {
        return getX();
    }

    public float getFloatButtonPositionY() {
        return getY();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would make view-relative coordinates jump. Keeping the offset holds the button
                // at the same spot under the finger.
                downX = event.getRawX() - getX();
                downY = event.getRawY() - getY();
                pressX = event.getRawX();
                pressY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() - downX);
                setY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                // A move of under 20 pixels on both axes still counts as a tap. For example, a
                // drift of 15 pixels right and 5 down still triggers onClick.
                if (listener != null && Math.abs(event.getRawX() - pressX) < 20 && Math.abs(event.getRawY() - pressY) < 20) {
                    listener.onClick();
                }
                // performClick runs after every release, tap or drag, so any ordinary click
                // listener and accessibility handling also run.
                return performClick();
            default:
                return super.onTouchEvent(event);
        }
    }
}
