package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import app.camera.preview.callbacks.SeekBarSupport;

/**
 * The camera's seek bar: a track from min to max split into sectionCount sections, with marks and
 * texts at the sections, a thumb, and a bubble over the thumb that shows the value while it is
 * dragged. Settings are public fields; getConfigBuilder() hands out a SeekBarSupport.SeekBarConfig
 * that callers fill and copy back, then initConfigByPriority() checks them.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        default void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }

    /** Gives the texts shown under the sections, keyed by section index. */
    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public float min;
    public float max = 100f;
    public float progress;
    public boolean floatType;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int thumbRadiusOnDragging;
    public int trackColor = 0x66FFFFFF;
    public int secondTrackColor = Color.WHITE;
    public int thumbColor = Color.WHITE;
    public int sectionCount = 10;
    public boolean showSectionMark;
    public boolean autoAdjustSectionMark;
    public boolean showSectionText;
    public int sectionTextSize;
    public int sectionTextColor = Color.WHITE;
    public int sectionTextPosition;
    public int sectionTextInterval = 1;
    public boolean showThumbText;
    public int thumbTextSize;
    public int thumbTextColor = Color.WHITE;
    public boolean showProgressInFloat;
    public long animDuration = 200L;
    public boolean touchToSeek = true;
    public boolean seekStepSection;
    public boolean seekBySection;
    public int bubbleColor = Color.WHITE;
    public int bubbleTextSize;
    public int bubbleTextColor = Color.BLACK;
    public boolean alwaysShowBubble;
    public long alwaysShowBubbleDelay;
    public boolean hideBubble;
    public boolean rightToLeft;
    public OnProgressChangedListener progressListener;
    public SeekBarSupport.SeekBarConfig configBuilder;
    public float bubbleRadius;

    private SparseArray<String> sectionTexts = new SparseArray<>();
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
        trackSize = dp(2);
        secondTrackSize = dp(3);
        thumbRadius = dp(7);
        thumbRadiusOnDragging = dp(10);
        sectionTextSize = dp(12);
        thumbTextSize = dp(12);
        bubbleTextSize = dp(12);
        paint.setTextAlign(Paint.Align.CENTER);
        initConfigByPriority();
        calculateRadiusOfBubble();
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    public SeekBarSupport.SeekBarConfig getConfigBuilder() {
        if (configBuilder == null) {
            configBuilder = new SeekBarSupport.SeekBarConfig(this);
        }
        return configBuilder;
    }

    /** Puts the settings in order: min below max, progress inside, sizes and counts at least usable. */
    public void initConfigByPriority() {
        if (min == max) {
            min = 0f;
            max = 100f;
        }
        if (min > max) {
            float t = max;
            max = min;
            min = t;
        }
        progress = Math.max(min, Math.min(max, progress));
        if (secondTrackSize < trackSize) {
            secondTrackSize = trackSize + dp(2);
        }
        if (thumbRadius <= secondTrackSize) {
            thumbRadius = secondTrackSize + dp(2);
        }
        if (thumbRadiusOnDragging <= secondTrackSize) {
            thumbRadiusOnDragging = secondTrackSize * 2;
        }
        if (sectionCount <= 0) {
            sectionCount = 10;
        }
        if (sectionTextInterval <= 0) {
            sectionTextInterval = 1;
        }
        if (seekStepSection) {
            seekBySection = true;
        }
        if (seekBySection || autoAdjustSectionMark) {
            progress = sectionValue(Math.round((progress - min) / sectionLength()));
        }
    }

    /** The bubble is sized to hold the longest text it can show. */
    public void calculateRadiusOfBubble() {
        paint.setTextSize(bubbleTextSize);
        float w = Math.max(paint.measureText(format(min)), paint.measureText(format(max)));
        bubbleRadius = Math.max(dp(14), w / 2f + dp(6));
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, new SparseArray<>());
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return Math.round(progress * 10f) / 10f;
    }

    public void setProgress(float value) {
        progress = Math.max(min, Math.min(max, value));
        notifyChanged();
        invalidate();
    }

    private float sectionLength() {
        return (max - min) / sectionCount;
    }

    private float sectionValue(int index) {
        return min + Math.max(0, Math.min(sectionCount, index)) * sectionLength();
    }

    private String format(float value) {
        return floatType || showProgressInFloat ? String.valueOf(Math.round(value * 10f) / 10f) : String.valueOf(Math.round(value));
    }

    private void notifyChanged() {
        if (progressListener != null) {
            progressListener.onProgressChanged(this, getProgress(), getProgressFloat());
        }
    }

    private float left() {
        return getPaddingLeft() + thumbRadiusOnDragging;
    }

    private float length() {
        return Math.max(1f, getWidth() - getPaddingRight() - thumbRadiusOnDragging - left());
    }

    private float xOf(float value) {
        float f = (value - min) / (max - min);
        return left() + (rightToLeft ? 1f - f : f) * length();
    }

    private float valueAt(float x) {
        float f = Math.max(0f, Math.min(1f, (x - left()) / length()));
        return min + (rightToLeft ? 1f - f : f) * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadiusOnDragging * 2 + sectionTextSize + bubbleRadius * 2 + dp(8));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + bubbleRadius * 2 + thumbRadiusOnDragging;
        float thumbX = xOf(progress);
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackSize);
        canvas.drawLine(left(), cy, left() + length(), cy, paint);
        paint.setColor(secondTrackColor);
        paint.setStrokeWidth(secondTrackSize);
        canvas.drawLine(xOf(min), cy, thumbX, cy, paint);
        paint.setTextSize(sectionTextSize);
        for (int i = 0; i <= sectionCount; i++) {
            float x = xOf(sectionValue(i));
            if (showSectionMark) {
                paint.setColor(sectionValue(i) <= progress ? secondTrackColor : trackColor);
                canvas.drawCircle(x, cy, secondTrackSize, paint);
            }
            if (showSectionText && i % sectionTextInterval == 0) {
                String text = sectionTexts.get(i);
                if (text == null && sectionTexts.size() == 0) {
                    text = format(sectionValue(i));
                }
                if (text != null) {
                    paint.setColor(sectionTextColor);
                    canvas.drawText(text, x, cy + thumbRadiusOnDragging + sectionTextSize, paint);
                }
            }
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(thumbX, cy, dragging ? thumbRadiusOnDragging : thumbRadius, paint);
        if (showThumbText && !dragging) {
            paint.setColor(thumbTextColor);
            paint.setTextSize(thumbTextSize);
            canvas.drawText(format(progress), thumbX, cy + thumbRadiusOnDragging + thumbTextSize, paint);
        }
        if (!hideBubble && (dragging || alwaysShowBubble)) {
            float by = cy - thumbRadiusOnDragging - bubbleRadius;
            paint.setColor(bubbleColor);
            canvas.drawCircle(thumbX, by, bubbleRadius, paint);
            paint.setColor(bubbleTextColor);
            paint.setTextSize(bubbleTextSize);
            canvas.drawText(format(progress), thumbX, by - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchToSeek && Math.abs(event.getX() - xOf(progress)) > thumbRadiusOnDragging * 2) {
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    seekTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (autoAdjustSectionMark || seekBySection) {
                        setProgress(sectionValue(Math.round((progress - min) / sectionLength())));
                    }
                    invalidate();
                    if (progressListener != null) {
                        progressListener.getProgressOnActionUp(this, getProgress(), getProgressFloat());
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void seekTo(float x) {
        float value = valueAt(x);
        if (seekBySection) {
            value = sectionValue(Math.round((value - min) / sectionLength()));
        }
        if (value != progress) {
            setProgress(value);
        } else {
            invalidate();
        }
    }
}
