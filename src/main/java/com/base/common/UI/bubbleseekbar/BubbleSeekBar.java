package com.base.common.UI.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Float seek bar between minProgress and maxProgress. The coloured part of the track runs from the
 * value nearest zero to the thumb, so a -50..50 bar grows both ways from its middle. While the thumb
 * is dragged a bubble above it shows the rounded value.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, float progress, boolean fromUser);

        default void onStartTrackingTouch(BubbleSeekBar bubbleSeekBar) {
        }

        default void onStopTrackingTouch(BubbleSeekBar bubbleSeekBar) {
        }
    }

    public float minProgress = 0f;
    public float maxProgress = 100f;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        activePaint.setColor(Color.WHITE);
        activePaint.setStrokeWidth(3 * density);
        activePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the value, kept inside minProgress..maxProgress, and reports it as not from the user. */
    public void setProgress(float value) {
        update(value, false);
    }

    private void update(float value, boolean fromUser) {
        progress = Math.max(minProgress, Math.min(maxProgress, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float left() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackWidth() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius() - left());
    }

    private float xOf(float value) {
        float range = maxProgress - minProgress;
        return left() + (range == 0 ? 0 : (value - minProgress) / range * trackWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (44 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - thumbRadius() - 4 * density;
        canvas.drawLine(left(), cy, left() + trackWidth(), cy, trackPaint);
        float origin = xOf(Math.max(minProgress, Math.min(maxProgress, 0f)));
        float thumb = xOf(progress);
        canvas.drawLine(origin, cy, thumb, cy, activePaint);
        canvas.drawCircle(thumb, cy, dragging ? thumbRadius() * 1.3f : thumbRadius(), activePaint);
        if (dragging) {
            float bubbleY = cy - thumbRadius() * 3;
            canvas.drawCircle(thumb, bubbleY, thumbRadius() * 1.6f, activePaint);
            canvas.drawText(String.valueOf(Math.round(progress)), thumb, bubbleY - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = minProgress + (event.getX() - left()) / trackWidth() * (maxProgress - minProgress);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                update(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
