/*
 * Positions two horizontal guide lines on a LineView, centred on dragPoint.y and lineSpacing
 * apart, and draws them into the view's offscreen bitmap. attach must come first: it stores the
 * view and loads three animations that share one listener. That listener reads pendingAction to
 * refresh the lines and visibility when an animation starts and to redraw the bitmap when it ends.
 * initBuffer or updateSize must run before drawLines, which draws through bufferCanvas.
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

import com.camera.function.main.ui.module.LineView;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.s.camera.v2.R;

import app.graphics.geometry.point.TouchPoint;

public class LineViewAnimator {
    /** Where the current drag went down (x) and last was (y), in view pixels. */
    public float downX;
    public float lastTouchY;
    public Context context;
    public TouchPoint sourcePoint;
    public TouchPoint linePoint;
    /**
     * Centre of the line pair. The constructor sets both coordinates to half the screen width, and
     * updateSize moves y to half the height.
     */
    public TouchPoint dragPoint;
    public int screenWidth;
    public int screenHeight;
    public float density;
    public float offsetX;
    public float offsetY;

    public LineView lineView;
    /**
     * Gap between the two lines, 40% of the height: at 2000 px the lines sit 400 px above and
     * below dragPoint.y.
     */
    public float lineSpacing;
    /**
     * Read by the animation listener: 1 and 2 refresh and show the view, 3 only refreshes it, and
     * any other value makes the callbacks do nothing.
     */
    public int pendingAction;
    public int lastZone;
    public Animation lineFadeIn;
    public Animation alphaInLine;
    public Animation lineFadeOut;

    public boolean needsClipReset;
    public boolean running;
    public float lineColor;

    public LineViewAnimator(Context context) {
        sourcePoint = new TouchPoint();
        linePoint = new TouchPoint();
        dragPoint = new TouchPoint();
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        dragPoint.y = dragPoint.x = screenWidth / 2;
        lineSpacing = screenHeight * 0.4f;
        density = context.getResources().getDisplayMetrics().density;
    }

    public void attach(LineView view) {
        lineView = view;

        lineFadeIn = AnimationUtils.loadAnimation(context, R.anim.line_alpha_in);
        alphaInLine = AnimationUtils.loadAnimation(context, R.anim.alpha_in_line);
        lineFadeOut = AnimationUtils.loadAnimation(context, R.anim.line_alpha_out);

        setupAnimation(lineFadeIn);
        setupAnimation(alphaInLine);
        setupAnimation(lineFadeOut);
    }

    /**
     * The touch's y is held in width. Zone 1 is a band up to 40 dp above the top line and zone 2 a
     * band up to 40 dp below the bottom line; touches on or between the lines, or farther away,
     * give 0. Example with density 2, dragPoint.y 1000 and spacing 800: the top line is at 600, so
     * y 550 gives 1 and y 610 gives 0.
     */
    public int touchZone(MotionEvent event) {
        int zoneCode;

        double width = event.getY();
        double y = dragPoint.y;
        double space = lineSpacing / 2.0;

        double delta = y - space;
        if (delta - width < (double) (40.f * density) && width < delta) {
            zoneCode = 1;
        } else {
            delta = y + space;
            if (width - delta < (double) (40.f * density) && width > delta) {
                zoneCode = 2;
            } else {
                zoneCode = 0;
            }
        }
        return zoneCode;
    }

    public final void setupAnimation(Animation animation) {
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        // The same listener serves all three animations, so what happens depends on pendingAction
        // when the callback runs, not on which animation fired.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                switch (pendingAction) {
                    case 1:
                        updateCenter();
                        lineView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        updateCenter();
                        lineView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        updateCenter();
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation a) {
                switch (pendingAction) {
                    case 1:
                        drawLines();
                        break;
                    case 2:
                        drawLines();
                        break;
                    case 3:
                        drawLines();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
    }

    public final void drawLines() {
        LineView view = lineView;
        float centerY = dragPoint.y;
        float spacing = lineSpacing;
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
        // Covers the whole clipped area with clearPaint before the lines are drawn.
        view.bufferCanvas.drawPaint(view.clearPaint);
        float halfSpacing = spacing / 2.0F;
        float topY = FilterShop.clamp(centerY - halfSpacing, 0.0F, view.viewHeight);
        float bottomY = FilterShop.clamp(centerY + halfSpacing, 0.0F, view.viewHeight);
        Canvas canvas = view.bufferCanvas;
        int lineWidth = view.viewWidth;
        // The lines run from minus one view width to two widths, past both edges, so they span the
        // view whatever the clip offset.
        canvas.drawLine(-lineWidth, topY, lineWidth * 2, topY, view.linePaint);
        canvas.drawLine(-lineWidth, bottomY, lineWidth * 2, bottomY, view.linePaint);
        view.bufferCanvas.restore();
        Bitmap bitmap = view.bufferBitmap;
        // The bitmap is handed to the view only while it exists and is not recycled; invalidate
        // runs either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(view.bufferBitmap);
        }
        lineView.invalidate();
    }

    public final void updateCenter() {
        lineView.updateLines(dragPoint.x, dragPoint.y, lineSpacing);
        lineView.invalidate();
    }

    /**
     * Drops the view's old bitmap and canvas and builds new ones of the given size in ARGB_4444;
     * Bitmap.createBitmap throws IllegalArgumentException when width or height is 0 or less.
     */
    public void initBuffer(int width, int height) {
        LineView view = lineView;
        if (view.bufferBitmap != null) {
            view.bufferBitmap = null;
        }
        if (view.bufferCanvas != null) {
            view.bufferCanvas = null;
        }
        view.bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.bufferCanvas = new Canvas(view.bufferBitmap);
    }

    /** The preview area changed size: the lines start again around its middle, on a new buffer. */
    public void updateSize(int width, int height) {
        // The buffer is rebuilt first, so its size matches the new width and height; for a height
        // of 1000 the lines end up at 300 and 700.
        initBuffer(width, height);
        screenWidth = width;
        screenHeight = height;
        dragPoint.x = width / 2;
        dragPoint.y = height / 2;
        lineSpacing = height * 0.4f;
    }
}
