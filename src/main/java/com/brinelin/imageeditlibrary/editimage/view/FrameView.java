/*
 * Keeps the source bitmap; setBitmap shows it unframed, while selectFrame stores the choice and
 * shows a framed copy. getFrameCanvasBitmap builds that copy, which is also the saved result, so
 * the source itself is never painted on.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A decorative frame over the image: frame selectedIndex (0 = none) is drawn as a band in the
 * frame's colour around the edges. getFrameCanvasBitmap draws the frame onto the image.
 */
public class FrameView extends ImageView {
    /**
     * Indexed by selectedIndex. Entry 0 holds no colour and stands for no frame.
     */
    public static final int[] FRAME_COLORS = {0, Color.WHITE, Color.BLACK, 0xFFD4AF37, 0xFFE91E63, 0xFF3F51B5};
    private Bitmap bitmap;
    public int selectedIndex;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    public void selectFrame(int index) {
        selectedIndex = index;
        if (bitmap != null) {
            setImageBitmap(getFrameCanvasBitmap());
        }
    }

    public Bitmap getFrameCanvasBitmap() {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // An index of 0 or one out of range yields a plain copy.
        if (selectedIndex > 0 && selectedIndex < FRAME_COLORS.length) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(FRAME_COLORS[selectedIndex]);
            // The band is a twelfth of the shorter side. The stroke is centred on the rect, so
            // insetting the rect by half the band puts the band flush with the edges. Example:
            // 1200×900 gives band 75 and a rect from 37.5 to 1162.5 × 862.5, painting 0–75 px at
            // each edge.
            float band = Math.min(result.getWidth(), result.getHeight()) / 12f;
            paint.setStrokeWidth(band);
            canvas.drawRect(new RectF(band / 2, band / 2, result.getWidth() - band / 2, result.getHeight() - band / 2), paint);
        }
        return result;
    }
}
