/*
 * Base of the draggable guides drawn over PhotoSurfaceView. Subclasses hold guide positions in
 * view coordinates and supply placeGuides, guideAt and moveGuide; this class routes touches to
 * them and keeps the photo rectangle in limit. setLimit re-places the guides, so any change of
 * rectangle resets what the user dragged. Subclasses turn positions into photo pixels through
 * mPhotoSurfaceView, which must be set before those conversions are called. When a drag that began
 * on a guide ends, the SeekBarController hears it once.
 */
package com.bramerel.adjustbody;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A guide the user places over the body shape photo (lines or circles). Its positions are kept in
 * view coordinates inside limit, the photo's rectangle; a finished move tells the controller.
 */
public abstract class BodyGuideView extends View {
    /** Hears a guide moved by the user, so the tool can keep its step and start again from 0. */
    public interface SeekBarController {
        void onGuideChanged();
    }

    public PhotoSurfaceView mPhotoSurfaceView;
    public SeekBarController seekBarController;
    public final RectF limit = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the guide held by the current gesture, -1 when none.
     */
    protected int dragged = -1;

    public BodyGuideView(Context context) {
        this(context, null);
    }

    public BodyGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
    }

    public void setmPhotoSurfaceView(PhotoSurfaceView view) {
        mPhotoSurfaceView = view;
    }

    public void setSeekBarController(SeekBarController controller) {
        seekBarController = controller;
    }

    /** The photo moved or changed size on the view: the guides go back to their places on it. */
    public void setLimit(RectF rect) {
        // An equal rectangle is ignored, so repeated layout callbacks don't throw away guides the
        // user has placed.
        if (!rect.equals(limit)) {
            limit.set(rect);
            placeGuides();
            invalidate();
        }
    }

    /** Puts the guides at their starting places inside limit. */
    protected abstract void placeGuides();

    /** The guide under (x, y), or -1. */
    protected abstract int guideAt(float x, float y);

    /**
     * Called on every move of a drag with the raw touch point; the shown implementations clamp it
     * into limit.
     */
    protected abstract void moveGuide(int guide, float x, float y);

    protected float clampX(float x) {
        return Math.max(limit.left, Math.min(limit.right, x));
    }

    protected float clampY(float y) {
        return Math.max(limit.top, Math.min(limit.bottom, y));
    }

    /** Maps a view point onto the photo's pixels. */
    protected float[] toBitmap(float x, float y) {
        float[] p = {x, y};
        // Uses the inverse of the surface's current fit matrix, so the result follows whichever
        // bitmap it shows.
        mPhotoSurfaceView.mapToBitmap(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = guideAt(event.getX(), event.getY());
                // Returning false for a touch away from every guide lets the gesture go to the
                // views beneath.
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    moveGuide(dragged, event.getX(), event.getY());
                    invalidate();
                }
                return dragged >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that began on a guide reports a change, once, on up or cancel.
                if (dragged >= 0 && seekBarController != null) {
                    seekBarController.onGuideChanged();
                }
                dragged = -1;
                return true;
            default:
                return dragged >= 0;
        }
    }
}
