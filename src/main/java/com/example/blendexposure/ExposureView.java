/*
 * Composes the double exposure picture in bitmaps of the main image's size and draws it scaled to
 * the view. The background is cover-fitted and the subject fitted inside, each once, then drawn at
 * drag offsets. Each render builds the subject layer and blends it per channel with the background
 * pixel beneath it. It then masks the layer by an optional shape, applies opacity and the colour
 * filter, and adds the cover on top. Setters store state and invalidate, and onDraw renders anew
 * each time. A painted editedBitmap overrides the computed layer until an offset, a bitmap or the
 * mix changes.
 */
package com.example.blendexposure;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * The double exposure canvas: the background (dst), then the subject layer (src blended with the
 * background by the chosen mix mode) at the chosen opacity, then an optional cover. In mode two
 * the background shows only inside the subject, on white.
 * Layer 0 is the placed subject; layer k (1..7) is the subject blended by mix mode k - 1; layer 8
 * is the subject unblended.
 */
public class ExposureView extends View {

    /**
     * Mix codes; the getLayerBitmap index for a code is code + 1.
     */
    public static final int MIX_NONE = 0, MIX_SCREEN = 1, MIX_MULTIPLY = 2, MIX_OVERLAY = 3,
            MIX_LIGHTEN = 4, MIX_DARKEN = 5, MIX_ADD = 6;

    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Path clipPath = new Path();
    public boolean isBackgroundTouch;
    public boolean isModeTwo;

    /**
     * Fixed from the main bitmap at construction; all layers and offsets use this pixel space, not
     * view pixels.
     */
    public final int canvasWidth, canvasHeight;
    public Bitmap dstBitmap, srcBitmap, coverBitmap, editedBitmap, shapeBitmap;
    /**
     * Opacity 0..255 of the subject layer; 127 is about half.
     */
    public int alpha = 127;
    public int mode = MIX_NONE;
    public boolean changed;
    public boolean isMultiRes;
    public boolean cutMode;
    public ColorMatrixColorFilter colorFilter;
    /**
     * Drag offsets in canvas pixels; touch moves one pair, chosen by isBackgroundTouch.
     */
    public float srcX, srcY, dstX, dstY;
    public float lastX, lastY;

    public ExposureView(Context context, Bitmap main, Bitmap src) {
        super(context);
        canvasWidth = main.getWidth();
        canvasHeight = main.getHeight();
        // The background fills the canvas and crops its excess, while the subject fits inside with
        // transparent margins so none of it is cut.
        dstBitmap = fit(main, true);
        srcBitmap = fit(src, false);
    }

    /** The bitmap at canvas size: cropped to fill it (cover) or fitted inside it on transparent. */
    public Bitmap fit(Bitmap bitmap, boolean cover) {
        Bitmap out = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        // Cover takes the larger scale and fit the smaller: a 600x800 bitmap on a 1080x1440 canvas
        // gets 1.8 either way, while a 1000x1000 one gets 1.44 to cover and 1.08 to fit.
        float scale = cover ? Math.max(canvasWidth / (float) bitmap.getWidth(), canvasHeight / (float) bitmap.getHeight())
                : Math.min(canvasWidth / (float) bitmap.getWidth(), canvasHeight / (float) bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
        int left = (canvasWidth - w) / 2, top = (canvasHeight - h) / 2;
        new Canvas(out).drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    /** One channel of top mixed onto base by the mix mode. */
    public static int mix(int base, int top, int mixMode) {
        // Integer channel maths keeps results in 0..255; e.g. base 100 and top 200 give screen
        // 222, multiply 78, overlay 156 and add 255.
        switch (mixMode) {
            case MIX_SCREEN:
                return 255 - (255 - base) * (255 - top) / 255;
            case MIX_MULTIPLY:
                return base * top / 255;
            case MIX_OVERLAY:
                // Overlay branches on the base: below 128 it multiplies doubled, otherwise it
                // screens doubled.
                return base < 128 ? 2 * base * top / 255 : 255 - 2 * (255 - base) * (255 - top) / 255;
            case MIX_LIGHTEN:
                return Math.max(base, top);
            case MIX_DARKEN:
                return Math.min(base, top);
            case MIX_ADD:
                return Math.min(255, base + top);
            default:
                return top;
        }
    }

    /** The background and subject at their current offsets, at canvas size. */
    public Bitmap placed(Bitmap bitmap, float x, float y) {
        Bitmap out = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, x, y, null);
        return out;
    }

    public Bitmap getLayerBitmap(int index) {
        Bitmap subject = placed(srcBitmap, srcX, srcY);
        // 0 and anything from 8 up give the subject unblended; index 1 maps to MIX_NONE, which
        // also keeps the subject's own colour.
        if (index <= 0 || index >= 8) {
            return subject;
        }
        int mixMode = index - 1;
        int[] s = new int[canvasWidth * canvasHeight];
        int[] b = new int[s.length];
        subject.getPixels(s, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        // The background is taken at its own offset, so each subject pixel is mixed with the
        // background pixel under it on screen.
        placed(dstBitmap, dstX, dstY).getPixels(b, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        for (int i = 0; i < s.length; i++) {
            int a = Color.alpha(s[i]);
            // Fully transparent subject pixels stay empty, so no background colour is copied
            // outside the subject.
            if (a == 0) {
                s[i] = 0;
                continue;
            }
            // Alpha stays the subject's, so soft edges keep their transparency and only the colour
            // channels are mixed.
            s[i] = Color.argb(a, mix(Color.red(b[i]), Color.red(s[i]), mixMode),
                    mix(Color.green(b[i]), Color.green(s[i]), mixMode), mix(Color.blue(b[i]), Color.blue(s[i]), mixMode));
        }
        subject.setPixels(s, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        return subject;
    }

    /** The whole picture as it is drawn, at canvas size. */
    public Bitmap render() {
        Bitmap out = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (isModeTwo) {
            canvas.drawColor(Color.WHITE);
        } else {
            // Mode two puts white in place of the background, which then shows only through the
            // blended layer.
            canvas.drawBitmap(dstBitmap, dstX, dstY, null);
        }
        // mode + 1 turns the mix code into the layer index getLayerBitmap expects.
        Bitmap layer = editedBitmap != null ? editedBitmap : getLayerBitmap(mode + 1);
        if (shapeBitmap != null) {
            Paint mask = new Paint(Paint.FILTER_BITMAP_FLAG);
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // A mutable copy, so masking never alters editedBitmap itself.
            layer = layer.copy(Bitmap.Config.ARGB_8888, true);
            // DST_IN keeps layer pixels only where the shape, stretched to the canvas, is opaque.
            new Canvas(layer).drawBitmap(shapeBitmap, null, new Rect(0, 0, canvasWidth, canvasHeight), mask);
        }
        Paint layerPaint = new Paint(paint);
        layerPaint.setAlpha(alpha);
        // Opacity and the colour filter touch only the subject layer, not the background or the
        // cover.
        layerPaint.setColorFilter(colorFilter);
        canvas.drawBitmap(layer, 0, 0, layerPaint);
        if (coverBitmap != null) {
            // The cover goes last, stretched to the canvas, unfiltered and at full opacity.
            canvas.drawBitmap(coverBitmap, null, new Rect(0, 0, canvasWidth, canvasHeight), null);
        }
        return out;
    }

    /**
     * Renders with the given layer index at full opacity and without the painted layer, then
     * restores those three fields; shape, colour filter, offsets and cover still show.
     */
    public Bitmap getMixedThumbnail(int index) {
        int saved = mode;
        Bitmap edited = editedBitmap;
        mode = index - 1;
        editedBitmap = null;
        int savedAlpha = alpha;
        alpha = 255;
        Bitmap frame = render();
        mode = saved;
        editedBitmap = edited;
        alpha = savedAlpha;
        // 120 pixels wide at canvas aspect, at least 1 high: a 1080x1440 canvas gives 120x160.
        int w = 120, h = Math.max(1, 120 * canvasHeight / canvasWidth);
        return Bitmap.createScaledBitmap(frame, w, h, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty path leaves drawing unclipped.
        if (!clipPath.isEmpty()) {
            canvas.clipPath(clipPath);
        }
        // The whole picture is rendered at canvas size on every draw, then stretched to the view.
        canvas.drawBitmap(render(), null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch is ignored until setChanged(true), and before layout, when the width is 0 and no
        // scale can be derived.
        if (!changed || getWidth() == 0) {
            return false;
        }
        // View pixels to canvas pixels, the space the offsets live in.
        float x = event.getX() * canvasWidth / getWidth(), y = event.getY() * canvasHeight / getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (isBackgroundTouch) {
                dstX += x - lastX;
                dstY += y - lastY;
            } else {
                srcX += x - lastX;
                srcY += y - lastY;
            }
            // The painted layer was cut at the old offsets, so it is dropped.
            editedBitmap = null;
            invalidate();
        }
        // Updated on every event, down included, so each move adds only the step since the
        // previous event.
        lastX = x;
        lastY = y;
        // Returning true keeps the gesture's later events coming to this view.
        return true;
    }

    public Bitmap getDstBmp() {
        return dstBitmap;
    }

    public boolean getIsMultiRes() {
        return isMultiRes;
    }

    public void setIsMultiRes(boolean multiRes) {
        isMultiRes = multiRes;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void setmAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    /** Code 0 is no mix; the painted layer is dropped, since it was cut from another mix. */
    public void setMode(int mode) {
        // Negative codes clamp to 0, no mix.
        this.mode = Math.max(0, mode);
        editedBitmap = null;
        invalidate();
    }

    /** A shape masks the subject layer; false removes it. */
    public void applyShape(boolean apply, Bitmap shape) {
        shapeBitmap = apply ? shape : null;
        invalidate();
    }

    public void setCutMode(boolean cut, Bitmap shape) {
        cutMode = cut;
        applyShape(cut, shape);
    }

    public void setColorMatrixColorFilter(ColorMatrixColorFilter filter) {
        colorFilter = filter;
        invalidate();
    }

    public void setDstBitmap(Bitmap bitmap) {
        dstBitmap = fit(bitmap, true);
        // A new background starts centred, undoing any drag.
        dstX = dstY = 0;
        editedBitmap = null;
        invalidate();
    }

    public void setCoverBitmap(Bitmap bitmap) {
        coverBitmap = bitmap;
        invalidate();
    }

    public void setSrcBitmap(Bitmap bitmap) {
        srcBitmap = fit(bitmap, false);
        srcX = srcY = 0;
        editedBitmap = null;
        invalidate();
    }

    /** The painted subject layer replaces the computed one until the mix or a layer changes. */
    public void setEditedBitmap(Bitmap bitmap) {
        editedBitmap = bitmap;
        invalidate();
    }
}
