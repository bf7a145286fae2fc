/*
 * Lays the pieces on a near-square grid, then moves each by its drag offset and tilts it. A DOWN
 * picks a piece with findPiece. Each MOVE adds the finger's step to that piece's offset and calls
 * refresh. buildShapes reads the offsets to place the shapes, and drawCollage clips the whole
 * result to the content rectangle.
 */
package com.telvivo.photolib.FreePuzzle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.telvivo.photolib.puzzle.CollageCanvas;

/**
 * The free collage: the pieces lie scattered on the background, each turned a little and framed
 * in the border colour at the border width; a piece can be dragged to another place.
 */
public class FreePuzzleView extends CollageCanvas {
    public float ratio = 1f;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Each piece's offset from its starting place, in pixels. */
    private float[] offsets = new float[0];
    private float lastX, lastY;
    /**
     * Index of the piece under the last DOWN, or −1. It keeps its value after the finger lifts,
     * until the next DOWN.
     */
    private int dragIndex = -1;

    public FreePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        borderWidth = 8;
    }

    @Override
    protected float aspectRatio() {
        return ratio;
    }

    @Override
    protected void buildShapes() {
        int n = pieces.size();
        // A new array is made only when the piece count changes, and that sets every offset back
        // to zero.
        if (offsets.length != n * 2) {
            offsets = new float[n * 2];
        }
        // Five pieces give cols = ceil(√5) = 3 and rows = (5 + 2) / 3 = 2. With no pieces, rows is
        // kept at 1 and the loop does nothing.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = n == 0 ? 1 : (n + cols - 1) / cols;
        float cw = content.width() / cols, ch = content.height() / rows;
        for (int i = 0; i < n; i++) {
            float cx = content.left + cw * (i % cols + 0.5f) + offsets[i * 2];
            float cy = content.top + ch * (i / cols + 0.5f) + offsets[i * 2 + 1];
            // Each piece fills 80% of its cell around the moved centre; bounds gets this box
            // before the tilt.
            RectF rect = new RectF(cx - cw * 0.4f, cy - ch * 0.4f, cx + cw * 0.4f, cy + ch * 0.4f);
            Path path = new Path();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            Matrix turn = new Matrix();
            // Even indices tilt −6 degrees and odd ones 6 degrees, about the piece centre.
            turn.setRotate(i % 2 == 0 ? -6 : 6, cx, cy);
            path.transform(turn);
            shapes.add(path);
            bounds.add(rect);
        }
    }

    @Override
    protected void drawCollage(Canvas canvas, boolean withSelection) {
        int save = canvas.save();
        // Clipping keeps a piece dragged past the edge from drawing outside the collage.
        canvas.clipRect(content);
        super.drawCollage(canvas, withSelection);
        canvas.restoreToCount(save);
    }

    @Override
    protected void drawOver(Canvas canvas, int index) {
        if (borderWidth > 0) {
            framePaint.setColor(borderColor);
            framePaint.setStrokeWidth(borderWidth);
            canvas.drawPath(shapes.get(index), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = findPiece(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    offsets[dragIndex * 2] += event.getX() - lastX;
                    offsets[dragIndex * 2 + 1] += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    refresh();
                }
                // MOVE is always consumed here, even when no piece was picked.
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
