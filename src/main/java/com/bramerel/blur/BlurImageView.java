/*
 * Shows the photo fitted and centred, with a blurred copy on top whose per-pixel alpha comes from
 * TiltShiftController.buildMask, so only the focus looks sharp. setImage and setBlurRadius rebuild
 * the full-size blur through BitmapUtils.blur. onDraw rebuilds a screen-size masked layer only
 * when the shape, centre, radius or blurred bitmap changes. Touches move the controller's centre
 * in fractions of the photo. getTiltShiftBitmap gives the same layer at the blurred bitmap's size.
 */
package com.bramerel.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.image.library.util.BitmapUtils;
import lib.blur.effect.TiltShiftController;

/**
 * Circle and linear tilt-shift: the photo is drawn sharp and a blurred copy over it, whose alpha
 * comes from the controller's mask (clear in the focus, opaque beyond the soft band). A drag moves
 * the focus.
 */
public class BlurImageView extends View {
    /** Touch callbacks of the panel; BlurActivity sets an empty one. */
    public interface TiltShiftImageViewTouchListener {
        default void onTouch(MotionEvent event) {
        }
    }

    public TiltShiftController tiltShiftController = new TiltShiftController();
    public BlurActivity activity;
    public Bitmap sourceBitmap;
    public Bitmap blurredBitmap;
    /**
     * Radius passed to BitmapUtils.blur; kept so a new image is blurred with the current setting.
     */
    public int blurRadius = 12;
    public TiltShiftImageViewTouchListener touchListener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF imageRect = new RectF();
    private Bitmap previewLayer;
    /**
     * Settings the preview layer was built with; a differing key triggers a rebuild.
     */
    private String previewKey;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(BlurActivity activity) {
        this.activity = activity;
    }

    public void setImage(Bitmap bitmap) {
        sourceBitmap = bitmap;
        setBlurRadius(blurRadius);
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        // Blurs the whole photo on the calling thread; with no source the blur is cleared.
        blurredBitmap = sourceBitmap == null ? null : BitmapUtils.blur(sourceBitmap, radius);
        invalidate();
    }

    public void setTiltShiftImageViewTouchListener(TiltShiftImageViewTouchListener listener) {
        touchListener = listener;
    }

    /** The blurred layer at the photo's size, transparent where the photo stays sharp. */
    public Bitmap getTiltShiftBitmap() {
        if (blurredBitmap == null) {
            return null;
        }
        int w = blurredBitmap.getWidth(), h = blurredBitmap.getHeight();
        int[] px = new int[w * h];
        blurredBitmap.getPixels(px, 0, w, 0, 0, w, h);
        // buildMask must return w*h alpha values in 0..255, one per pixel in row order, to line up
        // with px.
        int[] mask = tiltShiftController.buildMask(w, h);
        for (int i = 0; i < px.length; i++) {
            // Keeps the blurred RGB and replaces its alpha with the mask value.
            px[i] = (mask[i] << 24) | (px[i] & 0xFFFFFF);
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / sourceBitmap.getWidth(), (float) getHeight() / sourceBitmap.getHeight());
        float w = sourceBitmap.getWidth() * scale, h = sourceBitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(sourceBitmap, null, imageRect, paint);
        TiltShiftController c = tiltShiftController;
        // The blurred bitmap's string form stands for its identity, so a new blur also forces a
        // rebuild.
        String key = c.shapeMode + "," + c.centerX + "," + c.centerY + "," + blurRadius + "," + blurredBitmap;
        if (!key.equals(previewKey) && blurredBitmap != null) {
            // The preview layer is built at screen size, so a drag stays quick on large photos.
            Bitmap full = blurredBitmap;
            // getTiltShiftBitmap reads blurredBitmap, so it is swapped for a screen-size copy for
            // one call and then put back.
            blurredBitmap = Bitmap.createScaledBitmap(full, Math.max(1, (int) w), Math.max(1, (int) h), true);
            previewLayer = getTiltShiftBitmap();
            blurredBitmap = full;
            previewKey = key;
        }
        if (previewLayer != null) {
            canvas.drawBitmap(previewLayer, null, imageRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        if (imageRect.width() > 0 && event.getAction() != MotionEvent.ACTION_UP) {
            // The centre goes to the controller as fractions of the photo; e.g. a touch at the
            // image's middle gives 0.5, 0.5, and points outside give values below 0 or above 1.
            tiltShiftController.moveCenter((event.getX() - imageRect.left) / imageRect.width(),
                    (event.getY() - imageRect.top) / imageRect.height());
            invalidate();
        }
        return true;
    }
}
