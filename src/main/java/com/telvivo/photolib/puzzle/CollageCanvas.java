/*
 * Lays out and draws a photo collage, leaving the geometry to subclasses. A subclass gives the
 * aspect ratio and fills shapes and bounds. refresh() fits the content rect to the view and then
 * asks the subclass to rebuild the shapes, and it runs on every size change and on every setting
 * that moves edges. drawCollage is shared by onDraw, which draws the selection mark, and
 * createBitmap, which does not, so the screen and the exported image match. Taps change
 * selectedIndex through findPiece and report it to the listener.
 */
package com.telvivo.photolib.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws photos into shapes on a background of the border colour: each piece covers its shape's
 * bounds (centre crop) and is clipped to the shape, with an optional soft shadow behind it. A tap
 * selects the piece under the finger and a second tap on it clears the selection.
 */
public abstract class CollageCanvas extends View {
    /**
     * pieces, shapes and bounds are parallel by index. Drawing and hit testing stop at the shorter
     * list, so extra entries in any of them are ignored rather than causing an error.
     */
    public final List<Bitmap> pieces = new ArrayList<>();
    public final List<Path> shapes = new ArrayList<>();
    public final List<RectF> bounds = new ArrayList<>();
    /** The collage's place in the view. */
    public final RectF content = new RectF();
    /**
     * -1 means nothing is selected. A tap sets it, a repeat tap clears it, and setPieces resets
     * it.
     */
    public int selectedIndex = -1;
    /**
     * borderWidth and cornerRadius are read by buildShapes, so they change through setters that
     * call refresh. shadowRadius is read only while drawing, and 0 turns the shadow off.
     */
    public float borderWidth;
    public float cornerRadius;
    public float shadowRadius;
    public int borderColor = Color.WHITE;
    public int shadowColor = 0x99000000;
    /**
     * One paint serves the background, the shadows and the bitmaps, so drawCollage sets its mask
     * filter, style and colour again on every pass.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnPieceSelectedListener onPieceSelectedListener;

    public interface OnPieceSelectedListener {
        void onPieceSelected(int index);
    }

    public CollageCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(4);
        selectPaint.setColor(0xFFFF8A00);
    }

    /** Width to height of the collage. */
    protected abstract float aspectRatio();

    /** Fills shapes and bounds with one entry per piece, inside content. */
    protected abstract void buildShapes();

    /**
     * A new set of photos may not match the old indices, so the selection is dropped.
     */
    public void setPieces(List<Bitmap> bitmaps) {
        pieces.clear();
        pieces.addAll(bitmaps);
        selectedIndex = -1;
        refresh();
    }

    /**
     * index must be inside pieces or List.set throws. The shapes stay as they are, so a redraw is
     * enough and the selection is kept.
     */
    public void replacePiece(int index, Bitmap bitmap) {
        pieces.set(index, bitmap);
        invalidate();
    }

    /**
     * The width sets the gaps between shapes, so the shapes are rebuilt.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        refresh();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        refresh();
    }

    /**
     * Shadow and border colour only change the drawing, not the geometry, so these setters only
     * invalidate.
     */
    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** Lays the collage out again after its size, layout or settings changed. */
    public void refresh() {
        // The collage is fitted at full width, and full height is used only if the width fit is
        // too tall. Example: a 1000×800 view with ratio 1 gives ch 1000 > 800, so the content is
        // 800×800 at (100,0,900,800). With ratio 1.5 the content is 1000×666.7, centred
        // vertically.
        int w = getWidth(), h = getHeight();
        // Before the first layout the size is 0 and no layout is done. onSizeChanged calls refresh
        // again once the view has a size.
        if (w > 0 && h > 0) {
            float ratio = aspectRatio();
            float cw = w, ch = w / ratio;
            if (ch > h) {
                ch = h;
                cw = h * ratio;
            }
            content.set((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
            // The lists are cleared here so buildShapes only has to append one entry per piece.
            shapes.clear();
            bounds.clear();
            buildShapes();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    /** The matrix that puts the piece's bitmap over its shape, cropping what sticks out. */
    protected Matrix fitMatrix(int index, Bitmap bitmap) {
        RectF rect = bounds.get(index);
        Matrix matrix = new Matrix();
        // The larger of the two scales covers the rect, and the overflow is clipped by the shape.
        // Example: a 400×200 bitmap in a 100×100 rect gives max(0.25, 0.5) = 0.5, so it is drawn
        // at 200×100 and 50 px spill off each side.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        // The bitmap is first centred on the rect and then scaled about that centre, so the centre
        // stays put. Swapping the two steps would move it.
        matrix.postTranslate(rect.centerX() - bitmap.getWidth() / 2f, rect.centerY() - bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        return matrix;
    }

    /** Drawn after the piece, unclipped: a frame or dividing border. */
    protected void drawOver(Canvas canvas, int index) {
    }

    protected void drawCollage(Canvas canvas, boolean withSelection) {
        // The background covers the whole content rect in the border colour, and that colour shows
        // in the gaps and behind a missing piece.
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(borderColor);
        canvas.drawRect(content, paint);
        int count = Math.min(pieces.size(), shapes.size());
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = pieces.get(i);
            // A null piece is skipped, so its shape shows only the border colour.
            if (bitmap == null) {
                continue;
            }
            Path shape = shapes.get(i);
            // The shadow is drawn before the clip, so the blur can spread outside the shape.
            if (shadowRadius > 0) {
                paint.setColor(shadowColor);
                paint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(shape, paint);
                paint.setMaskFilter(null);
                // drawBitmap takes the paint's alpha, so without this the photo would be faded by
                // the shadow colour's alpha.
                paint.setAlpha(255);
            }
            // Save and restore keep the clip to this one piece.
            canvas.save();
            canvas.clipPath(shape);
            canvas.drawBitmap(bitmap, fitMatrix(i, bitmap), paint);
            canvas.restore();
            // drawOver is called after the restore, so frames drawn by subclasses are not cut by
            // the shape.
            drawOver(canvas, i);
            if (withSelection && i == selectedIndex) {
                canvas.drawPath(shape, selectPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCollage(canvas, true);
    }

    /** The collage at its size on screen, without the selection mark. */
    public Bitmap createBitmap() {
        // The view must be laid out first: with an empty content rect the width rounds to 0 and
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(content.width()), Math.round(content.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the content's top-left corner puts the collage at the bitmap's origin and
        // drops the empty margins around it.
        canvas.translate(-content.left, -content.top);
        drawCollage(canvas, false);
        return bitmap;
    }

    /** The piece whose bounds hold the point, the top one first, or -1. */
    public int findPiece(float x, float y) {
        // The search runs backwards because later pieces are drawn on top. It tests the bounds
        // rect rather than the path, so a rounded corner still counts as a hit.
        for (int i = Math.min(pieces.size(), bounds.size()) - 1; i >= 0; i--) {
            if (bounds.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on, so one tap gives one selection change.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = findPiece(event.getX(), event.getY());
            // Tapping the selected piece clears the selection, and tapping empty space gives -1
            // either way. The listener receives the new value, including -1.
            selectedIndex = index == selectedIndex ? -1 : index;
            invalidate();
            if (onPieceSelectedListener != null) {
                onPieceSelectedListener.onPieceSelected(selectedIndex);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view, and that is what delivers ACTION_UP.
        return true;
    }
}
