/*
 * Records finger strokes as parallel lists of paths and paints, where index i in one list pairs
 * with index i in the other. Each stroke copies paintColor and strokeWidth when it starts, so
 * changing them later leaves older strokes alone. onDraw replays the strokes in view coordinates
 * unless the original is being shown. getResultBitmap replays them on a copy of the image through
 * a view-to-image matrix. clear empties both lists together to keep them aligned.
 */
package com.brinelin.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger painting over the image: each stroke keeps its colour and width. While the original is
 * shown the strokes are hidden. getResultBitmap draws the strokes onto the image.
 */
public class DoodleView extends View {
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    /**
     * The stroke being drawn. It is null between gestures, so move events without a preceding down
     * add nothing.
     */
    private Path current;
    private boolean showOriginal;
    public int paintColor = Color.RED;
    public float strokeWidth = 12f;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsNeedToShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    public boolean hasStrokes() {
        return !paths.isEmpty();
    }

    public void clear() {
        paths.clear();
        paints.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The path and its paint are added on the same event, so both lists always stay
                // the same length.
                current = new Path();
                current.moveTo(event.getX(), event.getY());
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(paintColor);
                paint.setStrokeWidth(strokeWidth);
                paths.add(current);
                paints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showOriginal) {
            return;
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /** The image with the strokes drawn on it; screenToImage maps view points to image pixels. */
    public Bitmap getResultBitmap(Bitmap image, Matrix screenToImage) {
        // Drawing happens on a mutable copy, so the image passed in stays unchanged. concat makes
        // every path, recorded in view coordinates, land on image pixels, and the matrix scales
        // the stroke widths as well.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.concat(screenToImage);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
        return result;
    }
}
