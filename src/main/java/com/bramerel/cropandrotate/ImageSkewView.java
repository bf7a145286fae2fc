package com.bramerel.cropandrotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the working bitmap fitted and centred in the view, drawn through skewMatrix. skewX and
 * skewY (-300..300) pull one pair of opposite edges together: skewX shortens the right edge when
 * positive and the left edge when negative, skewY the bottom or top edge, by up to a quarter of
 * the image each side. The caller maps srcPoints to dstPoints into skewMatrix after
 * computeSkewPoints.
 */
public class ImageSkewView extends View {
    public Bitmap bitmap;
    public float skewX;
    public float skewY;
    public Matrix skewMatrix = new Matrix();
    public float[] srcPoints = new float[8];
    public float[] dstPoints = new float[8];
    public RectF drawRect = new RectF();
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ImageSkewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateMatrix();
    }

    /** The bitmap being shown, without the on-screen skew (the skew is kept in the view). */
    public Bitmap getCurrentBitmap() {
        return bitmap;
    }

    public void computeSkewPoints(float skewX, float skewY) {
        float w = getWidth(), h = getHeight();
        if (bitmap != null && w > 0 && h > 0) {
            float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
            float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
            drawRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
        }
        RectF r = drawRect;
        float[] src = {r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
        System.arraycopy(src, 0, srcPoints, 0, 8);
        System.arraycopy(src, 0, dstPoints, 0, 8);
        float dx = r.height() / 4 * Math.abs(skewX) / 300f;
        int xEdge = skewX > 0 ? 2 : 0; // right edge (points 1, 2) or left edge (0, 3)
        dstPoints[xEdge == 2 ? 3 : 1] += dx;
        dstPoints[xEdge == 2 ? 5 : 7] -= dx;
        float dy = r.width() / 4 * Math.abs(skewY) / 300f;
        if (skewY > 0) {
            dstPoints[4] -= dy;
            dstPoints[6] += dy;
        } else {
            dstPoints[0] += dy;
            dstPoints[2] -= dy;
        }
    }

    public void updateMatrix() {
        computeSkewPoints(skewX, skewY);
        skewMatrix.setPolyToPoly(srcPoints, 0, dstPoints, 0, 4);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) return;
        canvas.save();
        canvas.concat(skewMatrix);
        canvas.drawBitmap(bitmap, null, drawRect, paint);
        canvas.restore();
    }
}
