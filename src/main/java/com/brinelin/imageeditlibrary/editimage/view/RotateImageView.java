/*
 * getDrawMatrix is the single source of the layout. It rotates the bitmap about its centre, fits
 * the rotated bounds into the given size and, as a side effect, stores where the image lands in
 * imageRect. onDraw calls it on every draw with the view size, so imageRect reflects the last
 * draw, and then outlines imageRect unless saving. setBitmap resets the angle to 0, so a new image
 * starts unturned.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the image turned by an angle, fitted into the view; imageRect is where the turned image
 * lies. While saving, the guide frame is left out of the drawing.
 */
public class RotateImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint guidePaint = new Paint();
    private Bitmap bitmap;
    private float angle;
    private boolean isToSaveBitmap;
    public final RectF imageRect = new RectF();

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        guidePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(2f);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.angle = 0;
        invalidate();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    public float getAngle() {
        return angle;
    }

    public void setIsToSaveBitmap(boolean isToSaveBitmap) {
        this.isToSaveBitmap = isToSaveBitmap;
        invalidate();
    }

    /** The matrix that fits the turned image into the view, centred; it also sets imageRect. */
    public Matrix getDrawMatrix(int width, int height) {
        Matrix matrix = new Matrix();
        if (bitmap == null || width == 0 || height == 0) {
            return matrix;
        }
        // Rotating about the centre and mapping the bitmap's rect gives the axis-aligned bounds of
        // the turned image, which may start at negative coordinates. The first translate moves
        // them to the origin before scaling. Example: 400×200 at 90° gives bounds 200×400; in a
        // 400×400 view scale = min(2, 1) = 1, then the image is centred with 100 px on each side.
        matrix.postRotate(angle, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        float scale = Math.min(width / bounds.width(), height / bounds.height());
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bounds.width() * scale) / 2f, (height - bounds.height() * scale) / 2f);
        // The whole bitmap rect mapped through the final matrix gives the turned image's bounding
        // box in view pixels.
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, getDrawMatrix(getWidth(), getHeight()), paint);
        // The guide outline is skipped while saving, so it never reaches the saved picture.
        if (!isToSaveBitmap) {
            canvas.drawRect(imageRect, guidePaint);
        }
    }
}
