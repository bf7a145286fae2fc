/*
 * Draws the image inset inside a border. setBitmap and setBorder store their values and call
 * refresh, which shows the composed bitmap once an image has been set. getCompoundBitmap makes a
 * result the same size as the image. It fills the whole result with the border colour, or
 * stretches the background bitmap over it, and then scales the image into a rectangle inset on
 * every side by the same margin.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image inset in a border: borderWidth is the border's share of the shorter side in percent,
 * filled with borderColor or, when set, the tiled background bitmap. getCompoundBitmap draws it
 * at the image's size.
 */
public class BorderView extends ImageView {
    private Bitmap bitmap;
    /**
     * Percent of the shorter side, used as the margin on every side.
     */
    public int borderWidth = 5;
    public int borderColor = Color.WHITE;
    public Bitmap backgroundBitmap;

    public BorderView(Context context) {
        this(context, null);
    }

    public BorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        refresh();
    }

    public void setBorder(int width, int color, Bitmap background) {
        this.borderWidth = width;
        this.borderColor = color;
        this.backgroundBitmap = background;
        refresh();
    }

    public void refresh() {
        // Before setBitmap, refresh only keeps the border values for later.
        if (bitmap != null) {
            setImageBitmap(getCompoundBitmap());
        }
    }

    public Bitmap getCompoundBitmap() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (backgroundBitmap != null) {
            // A null source rectangle takes the whole background and stretches it to w×h.
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            canvas.drawColor(borderColor);
        }
        // For example, 1000×800 at 5 gives an inset of 40: the image is scaled into 920×720 at
        // (40, 40). Dividing by 100f keeps fractions: 801×5 gives 40.05.
        float inset = Math.min(w, h) * borderWidth / 100f;
        // The margin is the same on every side, so a non-square image is scaled by slightly
        // different amounts across and down.
        canvas.drawBitmap(bitmap, null, new RectF(inset, inset, w - inset, h - inset), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
