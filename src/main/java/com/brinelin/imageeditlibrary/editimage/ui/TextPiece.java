/*
 * Holds one draggable piece of text as an edit field inside a frame. onInterceptTouchEvent records
 * where a touch went down and takes over move events, so a drag moves the piece while a tap still
 * reaches the field for typing. onTouchEvent moves the piece by the raw distance moved. Once
 * isFinished is set, the piece intercepts every event and then declines it, so it can neither be
 * edited nor dragged.
 */
package com.brinelin.imageeditlibrary.editimage.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * One piece of text on the image: an edit field the user types into and drags around; once
 * finished it no longer takes input.
 */
public class TextPiece extends FrameLayout {
    public final EditText editText;
    public boolean isFinished;
    private float lastX;
    private float lastY;

    public TextPiece(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.WHITE);
        editText.setHint("Text");
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are screen positions, which don't change as the piece moves, so the
            // deltas stay correct during a drag.
            lastX = ev.getRawX();
            lastY = ev.getRawY();
        }
        // Down events are not intercepted, so a tap goes to the edit field.
        return isFinished || ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining here leaves the event to the parent.
        if (isFinished) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
            lastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each move adds the distance since the last event: going from raw x 100 to 130 shifts
            // the piece 30 px right.
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        // Consuming the event keeps the following moves coming to this piece.
        return true;
    }
}
