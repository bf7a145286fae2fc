/*
 * Keeps eight visibility flags and eight bitmaps, set by slot index, and draws the visible ones
 * clipped to clipRect. Each piece is drawn at its own size, without scaling. The many setter names
 * are aliases that all forward to setPieceVisibility or setPieceBitmaps. None of the setters
 * invalidates the view, so the caller has to trigger a redraw after changing anything.
 */
package com.bramerel.clipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a decorative frame of up to eight pieces around the image's on-screen rect. Slots, in the
 * order of the setters' arguments: 0 left-top, 1 top, 2 right-top, 3 left, 4 right, 5 left-bottom,
 * 6 bottom, 7 right-bottom. A slot is drawn when it is switched on and has a bitmap; corners sit
 * in the rect's corners, edges are centred on their side.
 */
public class ClipboardFrameView extends View {
    private final boolean[] visible = new boolean[8];
    private final Bitmap[] pieces = new Bitmap[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * This rect starts empty, so until setClipRectF is called the clip hides every piece.
     */
    private final RectF clipRect = new RectF();

    public ClipboardFrameView(Context context) {
        super(context);
    }

    public ClipboardFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipRectF(RectF rect) {
        // A null rect is ignored and the previous rect is kept.
        if (rect != null) {
            clipRect.set(rect);
        }
    }

    public void setPieceVisibility(boolean... flags) {
        for (int i = 0; i < visible.length; i++) {
            // Missing flags count as false and extra flags are ignored; passing four flags hides
            // slots 4 to 7.
            visible[i] = i < flags.length && flags[i];
        }
    }

    public void setPieceBitmaps(Bitmap... bitmaps) {
        for (int i = 0; i < pieces.length; i++) {
            // Missing bitmaps become null, which hides those slots however their flags are set.
            pieces[i] = i < bitmaps.length ? bitmaps[i] : null;
        }
    }

    /**
     * setFrameVisibility, setPiecesVisible, setPartsVisible and setEdgeVisibility all behave
     * exactly like setPieceVisibility.
     */
    public void setFrameVisibility(boolean... flags) {
        setPieceVisibility(flags);
    }

    public void setPiecesVisible(boolean... flags) {
        setPieceVisibility(flags);
    }

    public void setPartsVisible(boolean... flags) {
        setPieceVisibility(flags);
    }

    public void setEdgeVisibility(boolean... flags) {
        setPieceVisibility(flags);
    }

    /**
     * setFrameBitmaps, setPartBitmaps and setEdgeBitmaps all behave exactly like setPieceBitmaps.
     */
    public void setFrameBitmaps(Bitmap... bitmaps) {
        setPieceBitmaps(bitmaps);
    }

    public void setPartBitmaps(Bitmap... bitmaps) {
        setPieceBitmaps(bitmaps);
    }

    public void setEdgeBitmaps(Bitmap... bitmaps) {
        setPieceBitmaps(bitmaps);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipRect(clipRect);
        for (int i = 0; i < pieces.length; i++) {
            Bitmap b = pieces[i];
            // Recycled bitmaps are skipped because drawing one throws.
            if (!visible[i] || b == null || b.isRecycled()) {
                continue;
            }
            float x;
            float y;
            switch (i) {
                case 0: x = clipRect.left; y = clipRect.top; break;
                // Edge pieces are centred on their side: with centerX 300 and a bitmap 100 wide, x
                // is 250.
                case 1: x = clipRect.centerX() - b.getWidth() / 2f; y = clipRect.top; break;
                case 2: x = clipRect.right - b.getWidth(); y = clipRect.top; break;
                case 3: x = clipRect.left; y = clipRect.centerY() - b.getHeight() / 2f; break;
                case 4: x = clipRect.right - b.getWidth(); y = clipRect.centerY() - b.getHeight() / 2f; break;
                case 5: x = clipRect.left; y = clipRect.bottom - b.getHeight(); break;
                case 6: x = clipRect.centerX() - b.getWidth() / 2f; y = clipRect.bottom - b.getHeight(); break;
                // The default case is slot 7, the right-bottom corner.
                default: x = clipRect.right - b.getWidth(); y = clipRect.bottom - b.getHeight(); break;
            }
            canvas.drawBitmap(b, x, y, paint);
        }
        canvas.restore();
    }
}
