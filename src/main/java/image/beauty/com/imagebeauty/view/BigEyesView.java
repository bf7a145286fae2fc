/*
 * Keeps an editable copy of the picture and applies one magnifying warp per call to enlarge, from
 * code or from a tap on the view. Every warp builds a new bitmap and pushes the old one onto
 * undoBitmaps, so the list grows by one bitmap per edit until release recycles them all. Drawing
 * and touch mapping both go through the base class's fit, so a tap lands on the pixel under the
 * finger.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jalrevik.gesture.views.GestureFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Big eyes: a local magnifying warp around a point (an eye from the face points, or a tap). Each
 * warp keeps the previous picture on undoBitmaps.
 */
public class BigEyesView extends BeautyImageView {
    public Bitmap currentBitmap;
    public List<Bitmap> undoBitmaps = new ArrayList<>();
    public GestureFrameLayout gestureView;
    /** Warp radius for a tap, as a part of the picture's larger side. */
    public float tapRadius = 0.06f;
    public float tapStrength = 0.3f;

    public BigEyesView(Context context) {
        super(context);
    }

    public BigEyesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBigEyesGestureView(GestureFrameLayout gestureView) {
        this.gestureView = gestureView;
    }

    public void setBitmap(Bitmap bitmap) {
        // Any earlier picture and undo history are recycled first. The view then works on its own
        // mutable copy and leaves the caller's bitmap alone.
        release();
        currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    /** Enlarges what lies around (cx, cy) in pixels; strength 0..1. */
    public void enlarge(float cx, float cy, float radius, float strength) {
        // With no picture yet, or a radius under one pixel, nothing changes and no undo step is
        // recorded.
        if (currentBitmap == null || radius < 1) {
            return;
        }
        // The current bitmap is not recycled here; it becomes the newest undo entry.
        undoBitmaps.add(currentBitmap);
        currentBitmap = bulge(currentBitmap, cx, cy, radius, strength);
        onEdited();
        invalidate();
    }

    /**
     * Each pixel within the radius takes its colour from nearer the centre, by
     * 1 - strength * (1 - d²) of its distance d (in radii): the middle grows most, the rim not at
     * all. Samples are bilinear.
     */
    public static Bitmap bulge(Bitmap src, float cx, float cy, float radius, float strength) {
        int w = src.getWidth(), h = src.getHeight();
        int[] in = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        // The square around the circle, clipped to the picture. Both bounds are inclusive, so x1
        // and y1 stop at w - 1 and h - 1.
        int x0 = Math.max(0, (int) (cx - radius)), x1 = Math.min(w - 1, (int) (cx + radius) + 1);
        int y0 = Math.max(0, (int) (cy - radius)), y1 = Math.min(h - 1, (int) (cy + radius) + 1);
        for (int y = y0; y <= y1; y++) {
            for (int x = x0; x <= x1; x++) {
                float dx = x - cx, dy = y - cy;
                float d2 = (dx * dx + dy * dy) / (radius * radius);
                if (d2 >= 1f) {
                    continue;
                }
                // k scales the distance at which the colour is sampled. With strength 0.3, the
                // centre (d² 0) samples at 0.7 of its distance, about 1.43 times magnified; d² 0.5
                // samples at 0.85; the rim samples at 1, so there is no seam.
                float k = 1f - strength * (1f - d2);
                out[y * w + x] = sample(in, w, h, cx + dx * k, cy + dy * k);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    static int sample(int[] px, int w, int h, float x, float y) {
        // The top-left neighbour is clamped to w - 2 and h - 2 so that ix + 1 and iy + 1 stay in
        // range, which needs a picture of at least 2 x 2. Fractions are clamped to 0..1, so points
        // off the picture take the edge colour.
        int ix = Math.max(0, Math.min(w - 2, (int) x)), iy = Math.max(0, Math.min(h - 2, (int) y));
        float fx = Math.max(0f, Math.min(1f, x - ix)), fy = Math.max(0f, Math.min(1f, y - iy));
        int c00 = px[iy * w + ix], c10 = px[iy * w + ix + 1], c01 = px[(iy + 1) * w + ix], c11 = px[(iy + 1) * w + ix + 1];
        int result = 0;
        // All four bytes, alpha included, are interpolated; the unsigned shift keeps the alpha
        // byte free of sign extension.
        for (int shift = 0; shift <= 24; shift += 8) {
            float top = ((c00 >>> shift) & 255) * (1 - fx) + ((c10 >>> shift) & 255) * fx;
            float bottom = ((c01 >>> shift) & 255) * (1 - fx) + ((c11 >>> shift) & 255) * fx;
            result |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            canvas.drawBitmap(currentBitmap, fitMatrix(currentBitmap), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (currentBitmap == null) {
            return false;
        }
        // Only the finger lift warps, so one tap gives one edit. True is returned for every event
        // so that the later events of the gesture still arrive. tapRadius is a fraction of the
        // larger side: 4000 x 3000 gives 240 pixels.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PointF p = toBitmap(event.getX(), event.getY(), currentBitmap);
            enlarge(p.x, p.y, tapRadius * Math.max(currentBitmap.getWidth(), currentBitmap.getHeight()), tapStrength);
        }
        return true;
    }

    public Bitmap getSaveBitmap() {
        // A copy, so the caller owns the result and may keep it after release recycles the view's
        // bitmaps.
        return currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void release() {
        for (Bitmap bitmap : undoBitmaps) {
            // The current bitmap is skipped here and recycled once below.
            if (bitmap != currentBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        undoBitmaps.clear();
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
    }
}
