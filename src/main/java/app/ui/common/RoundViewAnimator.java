/*
 * Keeps a circle on a RoundView, centred on sourcePoint with the given radius, and draws it into
 * the view's offscreen bitmap. attach must come first: it stores the view and loads three
 * animations sharing one listener. By pendingAction, that listener refreshes the circle and shows
 * the view at animation start and redraws the bitmap at the end. initBuffer or updateSize must run
 * before drawRound, which draws through bufferCanvas. touchZone finds which corner of the circle's
 * bounding square a touch is near.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.camera.function.main.ui.module.RoundView;
import com.s.camera.v2.R;

import app.graphics.geometry.point.TouchPoint;

public class RoundViewAnimator {
    public Context context;
    public TouchPoint sourcePoint;
    public TouchPoint circlePoint;
    public TouchPoint dragPoint;
    public int screenWidth;
    public float density;

    public RoundView roundView;
    /**
     * Circle radius in pixels, a fifth of the width. On a 1080 px screen it is 216, centred at
     * (540, 540) until updateSize moves the centre.
     */
    public float radius;
    /**
     * Read by the animation listener: 1 and 4 refresh and show, 2 only shows, and 3 refreshes at
     * both start and end; other values do nothing.
     */
    public int pendingAction;
    public long lastTime;
    public int lastZone;
    public float lastX;
    public float lastY;
    public Animation alphaIn;
    public Animation photoAlphaOut;
    public Animation photoAlphaIn;

    public boolean needsClipReset;
    public boolean running;

    public RoundViewAnimator(Context context) {
        sourcePoint = new TouchPoint();
        circlePoint = new TouchPoint();
        dragPoint = new TouchPoint();
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        sourcePoint.y = sourcePoint.x = screenWidth / 2;
        radius = screenWidth * 0.2f;
        density = context.getResources().getDisplayMetrics().density;
    }

    public void attach(RoundView view) {
        roundView = view;

        alphaIn = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_in);
        photoAlphaOut = AnimationUtils.loadAnimation(context, R.anim.anim_photo_alpha_out);
        photoAlphaIn = AnimationUtils.loadAnimation(context, R.anim.anim_photo_alpha_in);

        setupAnimation(alphaIn);
        setupAnimation(photoAlphaOut);
        setupAnimation(photoAlphaIn);
    }

    /**
     * Tests the four corners of the square around the circle, not points on the circle: 1 top
     * left, 2 top right, 3 bottom left, 4 bottom right. They are tested in that order, so the
     * first corner within 40 dp wins when corners lie close together.
     */
    public int touchZone(MotionEvent event) {
        int zoneCode;

        float x = event.getX();
        float y = event.getY();

        float f = x - (sourcePoint.x - radius);
        float f1 = f * f;
        f = y - (sourcePoint.y - radius);
        float f2 = f * f;

        // squared touch distance of 40dp
        float threshold = density * 40.f * 40.f * density;
        // With density 2 the threshold is 6400, so a touch counts when it is less than 80 px from
        // a corner.
        if (f1 + f2 < threshold) {
            zoneCode = 1;
        } else {
            f = x - (sourcePoint.x + radius);
            float f3 = f * f;
            if (f2 + f3 < threshold) {
                zoneCode = 2;
            } else {
                f = y - (sourcePoint.y + radius);
                float f4 = f * f;
                if (f1 + f4 < threshold) {
                    zoneCode = 3;
                } else {
                    if (f4 + f3 < threshold) {
                        zoneCode = 4;
                    } else {
                        zoneCode = 0;
                    }
                }
            }
        }
        return zoneCode;
    }

    public final void setupAnimation(Animation animation) {
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                switch (pendingAction) {
                    case 1:
                        updateCenter();
                        roundView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Case 2 shows the view without refreshing the circle first.
                        roundView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        updateCenter();
                        break;
                    case 4:
                        updateCenter();
                        roundView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                switch (pendingAction) {
                    case 1:
                        drawRound();
                        break;
                    case 2:
                        drawRound();
                        break;
                    case 3:
                        // Case 3 passes the current centre and radius to the view again before
                        // redrawing.
                        updateCenter();
                        drawRound();
                        break;
                    case 4:
                        drawRound();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }

    public final void drawRound() {
        RoundView view = roundView;
        float centerX = sourcePoint.x;
        float centerY = sourcePoint.y;
        float circleRadius = radius;
        view.bufferCanvas.save();
        if (view.clipRect != null) {
            if (view.recenterClip) {
                // move the clip rect to the middle of the canvas once
                Rect clipBounds = view.bufferCanvas.getClipBounds();
                int boundsCenterX = clipBounds.centerX();
                int boundsCenterY = clipBounds.centerY();
                float rectCenterX = view.clipRect.centerX();
                float rectCenterY = view.clipRect.centerY();
                view.clipRect.offset(boundsCenterX - rectCenterX, boundsCenterY - rectCenterY);
                view.recenterClip = false;
            }
            view.bufferCanvas.clipRect(view.clipRect);
        }
        view.bufferCanvas.drawPaint(view.clearPaint);
        // Drawn at sourcePoint with the current radius after the clipped area is filled with
        // clearPaint.
        view.bufferCanvas.drawCircle(centerX, centerY, circleRadius, view.circlePaint);
        view.bufferCanvas.restore();
        Bitmap bitmap = view.bufferBitmap;
        // Handed to the view only while the bitmap exists and is not recycled; invalidate runs
        // either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(view.bufferBitmap);
        }
        roundView.invalidate();
    }

    public final void updateCenter() {
        roundView.updateCircle(sourcePoint.x, sourcePoint.y, radius);
        roundView.invalidate();
    }

    /**
     * Replaces the view's bitmap and canvas with new ARGB_4444 ones of the given size;
     * Bitmap.createBitmap throws IllegalArgumentException for a width or height of 0 or less.
     */
    public void initBuffer(int width, int height) {
        RoundView view = roundView;
        if (view.bufferBitmap != null) {
            view.bufferBitmap = null;
        }
        if (view.bufferCanvas != null) {
            view.bufferCanvas = null;
        }
        view.bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.bufferCanvas = new Canvas(view.bufferBitmap);
    }

    /**
     * The preview area changed size: the circle starts again in its middle, a fifth of its width wide,
     * on a new buffer.
     */
    public void updateSize(int width, int height) {
        // Rebuilding the buffer first keeps it the same size as the new area; for 1000 by 1600 the
        // circle is centred at (500, 800) with radius 200.
        initBuffer(width, height);
        screenWidth = width;
        sourcePoint.x = width / 2;
        sourcePoint.y = height / 2;
        radius = width * 0.2f;
    }
}
