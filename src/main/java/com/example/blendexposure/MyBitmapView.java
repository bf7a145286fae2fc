/*
 * Lets the user paint a mask over the subject layer and produces the layer cut by that mask. The
 * mask is black at the layer's pixel size and carries only alpha: opaque shows the layer, cleared
 * hides it. Touches, scaled from view to layer pixels, become stroke segments that clear or fill
 * the mask. onDraw shows the background and the cut layer stretched to the view, and
 * getResultBitmap hands out the cut layer. setBmpSRC must run before touches or drawing, since it
 * creates the mask.
 */
package com.example.blendexposure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.jalrevik.gesture.views.GestureFrameLayout;

/**
 * The paint tab's canvas: the subject layer (bmpSRC) is shown through a mask over the background
 * (bmpText). Erase (mode 1) clears the mask along the finger, repair (mode 0) restores it; modes 2
 * and 3 invert the mask and back. The result is the layer cut by the mask.
 */
public class MyBitmapView extends View {

    public GestureFrameLayout gestureView;
    public Bitmap bmpText, bmpSRC, mBitmap, mask;
    /**
     * Stroke widths in layer pixels; the setters keep them at least 1.
     */
    public int eraserSize = 50, repairSize = 50;
    public boolean isClick, isHasMixed, mIsTurn;
    /**
     * 1 erases and any other stored value repairs; setMode never stores 2 or 3.
     */
    public int mode = 1;
    public final Path path = new Path();
    public float lastX, lastY;

    public MyBitmapView(Context context) {
        super(context);
    }

    public void setGestureView(GestureFrameLayout view) {
        gestureView = view;
    }

    public void setBmpText(Bitmap bitmap) {
        bmpText = bitmap;
        invalidate();
    }

    /** A new layer keeps the mask when it has the same size; otherwise the mask starts full. */
    public void setBmpSRC(Bitmap bitmap) {
        bmpSRC = bitmap;
        // A mask of another size could not line up pixel for pixel with the layer, so it is
        // rebuilt.
        if (mask == null || mask.getWidth() != bitmap.getWidth() || mask.getHeight() != bitmap.getHeight()) {
            mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (mBitmap != null) {
                // The last result is stretched to the layer, so its alpha seeds the mask and
                // earlier edits carry on.
                new Canvas(mask).drawBitmap(mBitmap, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);
            } else {
                mask.eraseColor(Color.BLACK);
            }
        }
        invalidate();
    }

    /** The last applied result: its alpha becomes the starting mask. */
    public void setmBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setEraserPaint(int size) {
        eraserSize = Math.max(1, size);
    }

    public void setRepairPaint(int size) {
        repairSize = Math.max(1, size);
    }

    public void setIsClick(boolean click) {
        isClick = click;
    }

    public void setIsHasMixed(boolean mixed) {
        isHasMixed = mixed;
    }

    public void setMode(int mode) {
        // 2 and 3 flip the mask without touching the brush mode; each call inverts the pixels and
        // records the inverted flag.
        if (mode == 2 || mode == 3) {
            mIsTurn = mode == 2;
            invertMask();
        } else {
            this.mode = mode;
        }
    }

    /** MULTIPLY while the mask is as painted, SRC_OUT while it is inverted. */
    public PorterDuff.Mode getMode() {
        return mIsTurn ? PorterDuff.Mode.SRC_OUT : PorterDuff.Mode.MULTIPLY;
    }

    public boolean getmIsTurn() {
        return mIsTurn;
    }

    public void invertMask() {
        if (mask == null) return;
        int[] px = new int[mask.getWidth() * mask.getHeight()];
        mask.getPixels(px, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        for (int i = 0; i < px.length; i++) {
            // Keeps only the flipped alpha on black; e.g. alpha 200 becomes 55.
            px[i] = (255 - Color.alpha(px[i])) << 24;
        }
        mask.setPixels(px, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
        invalidate();
    }

    /** Draws one stroke segment on the mask, in layer pixels. */
    public void stroke(float x0, float y0, float x1, float y1) {
        Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeWidth(mode == 1 ? eraserSize : repairSize);
        if (mode == 1) {
            // CLEAR makes the covered mask pixels transparent, hiding the layer there.
            brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            brush.setColor(Color.BLACK);
        }
        path.reset();
        path.moveTo(x0, y0);
        // The small x nudge gives a tap, where both ends coincide, a non-zero segment, so the
        // round cap still paints a dot.
        path.lineTo(x1 + 0.1f, y1);
        new Canvas(mask).drawPath(path, brush);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClick || mask == null || getWidth() == 0) {
            return false;
        }
        // View pixels to mask pixels, so strokes land under the finger whatever the view's size.
        float x = event.getX() * mask.getWidth() / getWidth(), y = event.getY() * mask.getHeight() / getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch starts at the finger instead of joining the previous stroke's end.
            lastX = x;
            lastY = y;
        }
        // Every event draws a segment, the down event included, where it is a dot.
        stroke(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        return true;
    }

    public Bitmap getResultBitmap() {
        Bitmap out = bmpSRC.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        // DST_IN multiplies the layer's alpha by the mask's and keeps the layer's colours.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(out).drawBitmap(mask, 0, 0, paint);
        return out;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect dst = new Rect(0, 0, getWidth(), getHeight());
        if (bmpText != null) {
            canvas.drawBitmap(bmpText, null, dst, null);
        }
        if (bmpSRC != null && mask != null) {
            // The cut layer is rebuilt on every draw and stretched like the background.
            canvas.drawBitmap(getResultBitmap(), null, dst, null);
        }
    }
}
