package com.base.common.shapeview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One shape laid over a picture: its drawable can be dragged, and turned and scaled with the handle
 * at its lower right corner. The handle at the upper left deletes it and the one at the upper right
 * mirrors it; both only broadcast ("delete_shape", "mirror_shape") and the screen acts on the top
 * shape. A touch on the shape sets touched and broadcasts "choose_shape" (the screen then marks it
 * chosen); a touch that no shape takes broadcasts "no_choose_shape". While turning it broadcasts
 * "show_rotate_value" with the angle in "value", then "hide_rotate_value". Each broadcast is limited
 * to this app's package.
 */
public class ScaleRotateView extends View {

    /** Set by a touch on the shape until the screen handles "choose_shape". */
    public boolean touched;
    /** Drawn with its frame and handles. */
    public boolean chosen;

    private Drawable mainDrawable;
    private float centerX = -1f;
    private float centerY = -1f;
    private boolean centerSet;
    private float scale = 1f;
    private float degrees;
    private int mode;
    private float lastX;
    private float lastY;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int TURN = 2;

    public ScaleRotateView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ScaleRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        handlePaint.setColor(Color.WHITE);
    }

    public ScaleRotateView(Context context, Drawable drawable) {
        this(context, (AttributeSet) null);
        setMainDrawable(drawable);
        chosen = true;
    }

    public Drawable getMainDrawable() {
        return mainDrawable;
    }

    public void setMainDrawable(Drawable drawable) {
        mainDrawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        invalidate();
    }

    public void setDrawableAlpha(int alpha) {
        if (mainDrawable != null) {
            mainDrawable.setAlpha(alpha);
            invalidate();
        }
    }

    public float getRotateDegrees() {
        return degrees;
    }

    public float getScale() {
        return scale;
    }

    private void ensureCenter() {
        if (!centerSet && getWidth() > 0) {
            centerSet = true;
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            if (mainDrawable != null && mainDrawable.getIntrinsicWidth() > 0) {
                scale = Math.min(1f, getWidth() / 2f / mainDrawable.getIntrinsicWidth());
            }
        }
    }

    /** Maps the drawable's own coordinates onto the view. */
    public Matrix getShapeMatrix() {
        ensureCenter();
        Matrix matrix = new Matrix();
        if (mainDrawable != null) {
            matrix.postTranslate(-mainDrawable.getIntrinsicWidth() / 2f, -mainDrawable.getIntrinsicHeight() / 2f);
        }
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** Corners of the drawable on the view: upper left, upper right, lower right, lower left. */
    private float[] corners() {
        float w = mainDrawable.getIntrinsicWidth();
        float h = mainDrawable.getIntrinsicHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        getShapeMatrix().mapPoints(points);
        return points;
    }

    /** Whether the view point lies on the drawable. */
    public boolean containsPoint(float x, float y) {
        if (mainDrawable == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        getShapeMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, mainDrawable.getIntrinsicWidth(), mainDrawable.getIntrinsicHeight()).contains(point[0], point[1]);
    }

    private boolean near(float x, float y, float[] c, int i) {
        return Math.hypot(x - c[i * 2], y - c[i * 2 + 1]) <= handleRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mainDrawable == null) {
            return;
        }
        canvas.save();
        canvas.concat(getShapeMatrix());
        mainDrawable.draw(canvas);
        canvas.restore();
        if (chosen) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                int n = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[n * 2], c[n * 2 + 1], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            canvas.drawCircle(c[2], c[3], handleRadius, handlePaint);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    private void send(String action, int value) {
        Intent intent = new Intent(action).setPackage(getContext().getPackageName());
        if (value != Integer.MIN_VALUE) {
            intent.putExtra("value", value);
        }
        getContext().sendBroadcast(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mainDrawable == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                if (chosen && near(x, y, c, 0)) {
                    send("delete_shape", Integer.MIN_VALUE);
                    mode = NONE;
                    return true;
                }
                if (chosen && near(x, y, c, 1)) {
                    send("mirror_shape", Integer.MIN_VALUE);
                    mode = NONE;
                    return true;
                }
                if (chosen && near(x, y, c, 2)) {
                    mode = TURN;
                } else if (containsPoint(x, y)) {
                    mode = DRAG;
                } else {
                    mode = NONE;
                    if (!anyShapeContains(x, y)) {
                        send("no_choose_shape", Integer.MIN_VALUE);
                    }
                    return false;
                }
                touched = true;
                send("choose_shape", Integer.MIN_VALUE);
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                } else if (mode == TURN) {
                    float oldDistance = (float) Math.hypot(lastX - centerX, lastY - centerY);
                    float newDistance = (float) Math.hypot(x - centerX, y - centerY);
                    if (oldDistance > 0) {
                        scale = Math.max(0.1f, scale * newDistance / oldDistance);
                    }
                    degrees += (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX));
                    degrees = ((degrees % 360) + 360) % 360;
                    send("show_rotate_value", Math.round(degrees));
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == TURN) {
                    send("hide_rotate_value", Integer.MIN_VALUE);
                }
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** Whether this or any sibling shape would take a touch at the point; only the top one asks. */
    private boolean anyShapeContains(float x, float y) {
        if (!(getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent.getChildAt(parent.getChildCount() - 1) != this) {
            return true;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ScaleRotateView && ((ScaleRotateView) child).containsPoint(x, y)) {
                return true;
            }
        }
        return false;
    }
}
