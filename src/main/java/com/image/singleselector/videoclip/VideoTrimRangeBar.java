/*
 * A RecyclerView that holds the thumbnail strip, draws the trim overlays after its children and
 * takes drags that start near a handle. timeToPosition and positionToTime convert between ms and x
 * within the rangeWidth band, using duration. On ACTION_DOWN, onInterceptTouchEvent picks a
 * handle. While dragging is true, onTouchEvent moves that end, updates the label and calls the
 * listener; other touches scroll the strip as usual. The caller must set rangeWidth, duration and
 * the overlay fields before the range means anything, and draw skips all overlays while
 * leftHandleLayout is null.
 */
package com.image.singleselector.videoclip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The thumbnail strip with the trim range drawn over it. The range spans rangeWidth pixels centred
 * in the bar and maps 0..duration ms. The caller inflates the overlay layouts into the public
 * fields; the bar lays them out and draws them itself: shadows outside the range, the frame
 * (scrollPanelLayout) over it, a handle at each end, the length label (trimTimeLayout) above its
 * middle and the playback line (progressLayout) at progressLeft. Dragging a handle moves that end
 * (the two ends never cross) and reports the range to the listener.
 */
public class VideoTrimRangeBar extends RecyclerView {

    /** Told the range on each handle move; finished is true when the finger lifts. */
    public interface TrimRangeListener {
        void onTrimRangeChanged(long startMs, long endMs, boolean finished);
    }

    public RelativeLayout progressLayout;
    public RelativeLayout scrollPanelLayout;
    public RelativeLayout trimTimeLayout;
    public RelativeLayout leftHandleLayout;
    public RelativeLayout rightHandleLayout;
    public RelativeLayout leftShadowLayout;
    public RelativeLayout rightShadowLayout;
    public ImageView lineView;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public View coverView;
    /**
     * True from an ACTION_DOWN near a handle until ACTION_UP or ACTION_CANCEL; while true, every
     * touch is taken from the children.
     */
    public boolean dragging;
    /**
     * x in view pixels where the playback line is drawn; the caller sets it.
     */
    public int progressLeft;
    public int progressRight;
    public int rangeWidth;
    /**
     * Video length in ms; at 0 or below, no handle is ever picked and every time maps to the
     * band's left edge.
     */
    public long duration;
    public long trimStartTime;
    public long trimEndTime;
    public TrimRangeListener listener;
    // 1 left handle, 2 right handle
    public int dragHandle;

    public VideoTrimRangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeWidth(int rangeWidth) {
        this.rangeWidth = rangeWidth;
    }

    public void setVideoTrimRangeBarListener(TrimRangeListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Set without clamping to the other end or to duration; invalidate redraws the overlays.
     */
    public void setTrimStartTime(long time) {
        trimStartTime = time;
        invalidate();
    }

    public void setTrimEndTime(long time) {
        trimEndTime = time;
        invalidate();
    }

    public void setTrimTimeText(String text) {
        if (trimTimeLayout != null) {
            ((TextView) trimTimeLayout.findViewById(com.s.camera.v2.R.id.trim_time_text)).setText(text);
            invalidate();
        }
    }

    public int rangeLeft() {
        // Left x of the centred band, e.g. a 1080 px bar with rangeWidth 900 gives 90.
        return (getWidth() - rangeWidth) / 2;
    }

    public int timeToPosition(long time) {
        // time * rangeWidth is computed as a long before dividing, e.g. 5000 ms of 10000 with
        // rangeWidth 900 and rangeLeft 90 gives 90 + 450 = 540.
        return rangeLeft() + (duration <= 0 ? 0 : (int) (time * rangeWidth / duration));
    }

    public long positionToTime(float x) {
        // The fraction is clamped to 0..1, so a finger past either end gives 0 or duration, and
        // max(1, rangeWidth) keeps the division defined when rangeWidth is 0; e.g. x 540,
        // rangeLeft 90, width 900 gives 0.5 of 10000 = 5000 ms.
        float f = Math.max(0, Math.min(1, (x - rangeLeft()) / Math.max(1, rangeWidth)));
        return Math.round(f * duration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && duration > 0) {
            // A touch within 24 dp of a handle's x picks that handle.
            float slop = 24 * getResources().getDisplayMetrics().density;
            float toLeft = Math.abs(e.getX() - timeToPosition(trimStartTime));
            float toRight = Math.abs(e.getX() - timeToPosition(trimEndTime));
            // The nearer handle wins; at equal distance, for example when both ends sit at the
            // same time, the right handle is picked.
            dragHandle = Math.min(toLeft, toRight) > slop ? 0 : toLeft < toRight ? 1 : 2;
            dragging = dragHandle != 0;
        }
        // Returning true takes the gesture from the children, so onTouchEvent receives the rest of
        // it.
        return dragging || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches that are not drags keep the RecyclerView's own scrolling.
        if (!dragging) return super.onTouchEvent(e);
        long time = positionToTime(e.getX());
        // Each end is clamped to the other, so the start never passes the end and the end never
        // passes the start.
        if (dragHandle == 1) trimStartTime = Math.min(time, trimEndTime);
        else trimEndTime = Math.max(time, trimStartTime);
        boolean finished = e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL;
        if (finished) dragging = false;
        // Integer division to tenths of a second, e.g. 12345 ms gives 123 / 10f, shown as 12.3s.
        setTrimTimeText((trimEndTime - trimStartTime) / 100 / 10f + "s");
        // The listener gets every move with finished false and the lift or cancel with finished
        // true.
        if (listener != null) listener.onTrimRangeChanged(trimStartTime, trimEndTime, finished);
        invalidate();
        return true;
    }

    @Override
    public void draw(Canvas c) {
        // The thumbnails draw first, so the overlays lie on top of them.
        super.draw(c);
        if (leftHandleLayout == null) return;
        int start = timeToPosition(trimStartTime), end = timeToPosition(trimEndTime);
        // The shadows cover the band outside the range: from the band's left edge to the start,
        // and from the end to the band's right edge.
        drawOverlay(c, leftShadowLayout, rangeLeft(), start - rangeLeft());
        drawOverlay(c, rightShadowLayout, end, rangeLeft() + rangeWidth - end);
        drawOverlay(c, scrollPanelLayout, start, end - start);
        int handle = measuredWidth(leftHandleLayout);
        // The left handle ends exactly at the start and the right one begins at the end, so both
        // sit outside the range.
        drawOverlay(c, leftHandleLayout, start - handle, handle);
        drawOverlay(c, rightHandleLayout, end, measuredWidth(rightHandleLayout));
        int label = measuredWidth(trimTimeLayout);
        // The label is centred on the range's midpoint, e.g. start 200, end 600 and label 100 give
        // x 350.
        drawOverlay(c, trimTimeLayout, (start + end - label) / 2, label);
        drawOverlay(c, progressLayout, progressLeft, measuredWidth(progressLayout));
    }

    public int measuredWidth(View v) {
        // An unspecified width lets the overlay take its natural width, while its height is forced
        // to the bar's.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return v.getMeasuredWidth();
    }

    public void drawOverlay(Canvas c, View v, int x, int width) {
        // Overlays that were never supplied, or that have no width, are skipped, e.g. the left
        // shadow when the start is at time 0.
        if (v == null || width <= 0) return;
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        // The overlay is laid out at 0,0 and placed by translating the canvas by x; save and
        // restore undo the translation before the next overlay.
        v.layout(0, 0, width, getHeight());
        c.save();
        c.translate(x, 0);
        v.draw(c);
        c.restore();
    }
}
