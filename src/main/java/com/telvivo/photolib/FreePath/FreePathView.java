/*
 * Subclass of CollageCanvas that turns each area of its CollageLayoutModel into one shape and
 * strokes that shape over its piece. setLayoutModel stores the model and calls refresh;
 * buildShapes fills shapes and bounds, and drawOver is called once per piece index.
 */
package com.telvivo.photolib.FreePath;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telvivo.photolib.FreePath.model.CollageLayoutModel;
import com.telvivo.photolib.puzzle.CollageCanvas;

/**
 * The path collage: pieces clipped to the polygon areas of a CollageLayoutModel, the areas
 * outlined in the border colour at the border width, rounded by the corner radius.
 */
public class FreePathView extends CollageCanvas {
    public CollageLayoutModel layoutModel;
    public float ratio = 1f;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FreePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setLayoutModel(CollageLayoutModel model) {
        layoutModel = model;
        refresh();
    }

    @Override
    protected float aspectRatio() {
        return ratio;
    }

    @Override
    protected void buildShapes() {
        if (layoutModel == null) {
            return;
        }
        Rect rect = new Rect();
        // The areas are mapped into the content rectangle, rounded to whole pixels.
        content.round(rect);
        for (int i = 0; i < layoutModel.areas.size(); i++) {
            Path path = layoutModel.areas.get(i).toPath(rect);
            RectF box = new RectF();
            path.computeBounds(box, true);
            // shapes and bounds each get one entry per area in order, so index i in both belongs
            // to area i.
            shapes.add(path);
            bounds.add(box);
        }
    }

    @Override
    protected void drawOver(Canvas canvas, int index) {
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // The corner effect rounds only the stroked outline; the path in shapes keeps its
            // sharp corners.
            borderPaint.setPathEffect(cornerRadius > 0 ? new CornerPathEffect(cornerRadius) : null);
            canvas.drawPath(shapes.get(index), borderPaint);
        }
    }
}
