/*
 * Holds one mutable copy of the picture and brightens circles of it in place, from code or from a
 * tap, with no undo history. brighten reads only the square around the circle, edits it and writes
 * it back, so its cost depends on the radius, not the picture.
 */
package image.beauty.com.imagebeauty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Bright eyes: raises contrast and brightness inside a soft circle around each eye (from the face
 * points) or a tapped point.
 */
public class BrightEyesView extends BeautyImageView {
    public Bitmap currentBitmap;

    public BrightEyesView(Context context) {
        super(context);
    }

    public BrightEyesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        release();
        currentBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    /** Brightens around (cx, cy) in pixels, fading to nothing at the radius. */
    public void brighten(float cx, float cy, float radius, float amount) {
        if (currentBitmap == null || radius < 1) {
            return;
        }
        int w = currentBitmap.getWidth(), h = currentBitmap.getHeight();
        // Upper bounds are exclusive and clamped to the picture. A circle wholly outside it gives
        // an empty box, and the method returns.
        int x0 = Math.max(0, (int) (cx - radius)), x1 = Math.min(w, (int) (cx + radius) + 1);
        int y0 = Math.max(0, (int) (cy - radius)), y1 = Math.min(h, (int) (cy + radius) + 1);
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        int bw = x1 - x0, bh = y1 - y0;
        int[] px = new int[bw * bh];
        currentBitmap.getPixels(px, 0, bw, x0, y0, bw, bh);
        for (int y = 0; y < bh; y++) {
            for (int x = 0; x < bw; x++) {
                float dx = x + x0 - cx, dy = y + y0 - cy;
                float d2 = (dx * dx + dy * dy) / (radius * radius);
                if (d2 >= 1f) {
                    continue;
                }
                // The effect falls off linearly in squared distance, from amount at the centre to
                // zero at the radius.
                float weight = amount * (1f - d2);
                int c = px[y * bw + x];
                int result = c & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    float v = (c >> shift) & 255;
                    // Contrast about mid-grey grows by up to half, then the value moves a quarter
                    // of the way to white, both scaled by weight. With weight 0.6, 200 becomes
                    // 221.6 and then 227, while 60 becomes 39.6 and then 72. Alpha is kept.
                    v = 128 + (v - 128) * (1 + 0.5f * weight);
                    v += (255 - v) * 0.25f * weight;
                    result |= Math.max(0, Math.min(255, Math.round(v))) << shift;
                }
                px[y * bw + x] = result;
            }
        }
        currentBitmap.setPixels(px, 0, bw, x0, y0, bw, bh);
        onEdited();
        invalidate();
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
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            PointF p = toBitmap(event.getX(), event.getY(), currentBitmap);
            // A tap brightens a circle of 0.04 of the larger side at amount 0.6.
            brighten(p.x, p.y, 0.04f * Math.max(currentBitmap.getWidth(), currentBitmap.getHeight()), 0.6f);
        }
        return true;
    }

    public Bitmap getSaveBitmap() {
        return currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void release() {
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;
    }
}
