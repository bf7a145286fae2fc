/*
 * Each piece stretches the bitmap to fill its own size, without keeping the aspect ratio. It
 * negates the scale on each flipped axis, then shifts by the view size so the mirrored image lands
 * back in view. The user's matrix is applied last. Subclasses fix the flips once at construction.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One piece of a mirror layout: it shows the image fitted to its own size, flipped as its kind
 * says; matrix holds the extra turn the user gave it. While saving, nothing but the image is drawn.
 */
public class MirrorView extends ImageView {
    private final boolean flipX;
    private final boolean flipY;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();
    public boolean isSaving;

    public MirrorView(Context context, AttributeSet attrs, boolean flipX, boolean flipY) {
        super(context, attrs);
        this.flipX = flipX;
        this.flipY = flipY;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix m = new Matrix();
        // Example: a 400×300 view, an 800×600 bitmap and flipX give scale (−0.5, 0.5), which maps
        // x 0..800 to 0..−400. The translate by 400 then brings it to 400..0, mirrored.
        m.setScale((float) getWidth() / bitmap.getWidth() * (flipX ? -1 : 1),
                (float) getHeight() / bitmap.getHeight() * (flipY ? -1 : 1));
        m.postTranslate(flipX ? getWidth() : 0, flipY ? getHeight() : 0);
        // Applied after fitting, so the user's matrix works in view pixels, not bitmap pixels.
        m.postConcat(matrix);
        canvas.drawBitmap(bitmap, m, paint);
    }
}
