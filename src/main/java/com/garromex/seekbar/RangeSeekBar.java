/*
 * Custom slider drawn entirely in onDraw: a 4dp track and one or two circular thumbs of 9dp
 * radius. Values map linearly from minValue to maxValue across the width left after padding and
 * thumb radius. Every change, from code or touch, goes through update, which clamps, enforces the
 * gap in range mode, stores, redraws and notifies the listener. A touch picks the nearer thumb on
 * down, then moves it with stepped values until up or cancel.
 */
package com.garromex.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.adjust.OnRangeChangedListener;

/**
 * Seek bar over minValue..maxValue with one thumb (single mode) or two (range mode). The track is
 * the progress drawable (a GradientDrawable that callers may recolour). Dragging a thumb reports
 * the values to the OnRangeChangedListener; in range mode the two thumbs keep at least
 * minInterval apart. Ranges and mode come from setRange/setRangeMode or the layout's
 * rsb_min, rsb_max and rsb_mode (0 single, 1 range).
 */
public class RangeSeekBar extends View {
    public static final int SEEKBAR_MODE_SINGLE = 0;
    public static final int SEEKBAR_MODE_RANGE = 1;

    public float minValue;
    public float maxValue = 100f;
    public float minInterval;
    /**
     * Changing the mode does not revalidate the values; the gap rule is applied on the next
     * update.
     */
    public int mode = SEEKBAR_MODE_SINGLE;
    public float leftValue;
    /**
     * In single mode only leftValue is shown. rightValue is still stored, but getRightValue
     * reports maxValue instead.
     */
    public float rightValue = 100f;
    private Drawable progressDrawable;
    private OnRangeChangedListener listener;
    /**
     * Which thumb the current gesture moves; it is chosen again on each down.
     */
    private boolean draggingLeft = true;
    private boolean dragging;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, 0x66000000);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF888888, 0xFFFFFFFF});
        track.setCornerRadius(2 * density);
        progressDrawable = track;
        if (attrs != null) {
            // Attributes are read by name from the app namespace rather than through a styleable
            // array. A missing attribute falls back to the default given here.
            String ns = "http://schemas.android.com/apk/res-auto";
            float min = attrs.getAttributeFloatValue(ns, "rsb_min", 0f);
            float max = attrs.getAttributeFloatValue(ns, "rsb_max", 100f);
            // Mode is read before setRange, so in range mode that call keeps rightValue instead of
            // resetting it to max.
            mode = attrs.getAttributeIntValue(ns, "rsb_mode", SEEKBAR_MODE_SINGLE);
            setRange(min, max);
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        invalidate();
    }

    public void setRangeMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** The bar's ends; the values are kept inside them. */
    public void setRange(float min, float max) {
        setRange(min, max, 0f);
    }

    public void setRange(float min, float max, float minInterval) {
        if (max <= min) {
            // Equal or reversed ends are rejected; with max equal to min, xOf would divide by
            // zero.
            throw new IllegalArgumentException("max must be greater than min");
        }
        minValue = min;
        maxValue = max;
        // The gap is held between 0 and the full span, so 150 on a 0..100 bar becomes 100.
        this.minInterval = Math.max(0f, Math.min(minInterval, max - min));
        // Re-clamps the current values into the new ends and notifies with fromUser false. In
        // single mode right is reset to max.
        setValue(leftValue, mode == SEEKBAR_MODE_RANGE ? rightValue : max);
    }

    /** Single mode: the thumb's value. */
    public void setProgress(float value) {
        setValue(value);
    }

    public void setValue(float value) {
        // rightValue passes through unchanged, so in range mode this moves only the left thumb.
        update(value, rightValue, false, true);
    }

    /** Range mode: both thumbs. */
    public void setValue(float left, float right) {
        update(left, right, false, true);
    }

    public float getProgress() {
        return leftValue;
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return mode == SEEKBAR_MODE_RANGE ? rightValue : maxValue;
    }

    private void update(float left, float right, boolean fromUser, boolean leftMoved) {
        left = clamp(left);
        right = clamp(right);
        if (mode == SEEKBAR_MODE_RANGE) {
            // The thumb that moved is held back: with right at 85 and minInterval 10, dragging
            // left to 80 leaves it at 75.
            if (right - left < minInterval) {
                if (leftMoved) {
                    left = right - minInterval;
                } else {
                    right = left + minInterval;
                }
                // The second clamp handles the ends. On 0..100 with interval 10, dragging left to
                // 5 while right is 8 gives left -2, clamped to 0, and then right becomes max(8,
                // 10) = 10, so the other thumb is pushed.
                left = clamp(left);
                right = clamp(Math.max(right, left + minInterval));
            }
        }
        leftValue = left;
        rightValue = right;
        invalidate();
        if (listener != null) {
            // Fires on every update, including setRange and setValue calls and updates that change
            // nothing.
            listener.onRangeChanged(this, leftValue, getRightValue(), fromUser);
        }
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private float thumbRadius() {
        return 9 * density;
    }

    private float start() {
        return getPaddingLeft() + thumbRadius();
    }

    private float length() {
        // Usable track width in pixels. It is at least 1, so valueAt cannot divide by zero before
        // layout, when the width is 0.
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius() - start());
    }

    private float xOf(float value) {
        // Linear map: on 0..100 with start 30 and length 300, value 25 sits at x = 30 + 0.25 * 300
        // = 105.
        return start() + (value - minValue) / (maxValue - minValue) * length();
    }

    private float valueAt(float x) {
        // Inverse of xOf, without a clamp; touches beyond either end give out-of-range values that
        // update then clamps.
        return minValue + (x - start()) / length() * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height is two thumb radii plus 8dp plus vertical padding, while the width follows
        // the parent's spec.
        int height = (int) (thumbRadius() * 2 + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the content area, shared by the track and the thumbs.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (progressDrawable != null) {
            // The track is 4dp tall and runs between the centre positions of the two extreme thumb
            // positions.
            progressDrawable.setBounds((int) start(), (int) (cy - 2 * density), (int) (start() + length()), (int) (cy + 2 * density));
            progressDrawable.draw(canvas);
        }
        canvas.drawCircle(xOf(leftValue), cy, thumbRadius(), thumbPaint);
        if (mode == SEEKBAR_MODE_RANGE) {
            canvas.drawCircle(xOf(rightValue), cy, thumbRadius(), thumbPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Range mode picks the thumb whose centre is nearer the finger, and a tie goes to
                // the left thumb.
                draggingLeft = mode != SEEKBAR_MODE_RANGE
                        || Math.abs(event.getX() - xOf(leftValue)) <= Math.abs(event.getX() - xOf(rightValue));
                dragging = true;
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // The chosen thumb jumps to the touch point on down, not only once dragging
                // starts.
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    move(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A cancelled gesture keeps the last moved value; only a real up applies the
                    // final position.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        move(value);
                    }
                    if (listener != null) {
                        listener.onStopTrackingTouch(this, draggingLeft);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void move(float value) {
        // Step rounding happens before update's clamp, so a rounded value past an end is pulled
        // back to that end.
        value = stepped(value);
        if (draggingLeft) {
            update(value, rightValue, true, true);
        } else {
            // leftMoved is false, so gap repair holds back the right thumb.
            update(leftValue, value, true, false);
        }
    }

    /** The value a finger at value selects; StepInRangeSeekBar rounds it to its steps. */
    protected float stepped(float value) {
        return value;
    }
}
