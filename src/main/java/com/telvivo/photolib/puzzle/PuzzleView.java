/*
 * Builds the collage shapes from a PuzzleTemplate. The template lays its cells out in the content
 * rect, and each cell becomes a rounded-rect shape and its bounds. The photo's matrix is taken
 * from the cell by PuzzleUtils instead of the base class's centre crop.
 */
package com.telvivo.photolib.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.collage.puzzle.layout.PuzzleTemplate;
import app.collage.puzzle.layout.cell.PuzzleCell;
import collage.puzzle.PuzzleUtils;

import java.util.List;

/**
 * The template collage: each piece fills a cell of the template, cells kept apart by the border
 * width (and the same width along the outer edge), corners rounded by the corner radius.
 */
public class PuzzleView extends CollageCanvas {
    public PuzzleTemplate template;
    public List<PuzzleCell> cells;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTemplate(PuzzleTemplate template) {
        this.template = template;
        refresh();
    }

    @Override
    protected float aspectRatio() {
        // With no template the collage is square.
        return template == null ? 1f : template.getAspectRatio();
    }

    @Override
    protected void buildShapes() {
        if (template == null) {
            return;
        }
        // Half the border is taken off twice, once from the whole area and once from each cell.
        // That gives a full border width both between cells and along the edge. Example: border 10
        // on 0–1000 gives inner 5–995; a cell edge at 500 becomes 495 and 505, so the gap is 10,
        // and the outer edge ends up 5 + 5 = 10 in.
        float half = borderWidth / 2f;
        RectF inner = new RectF(content);
        inner.inset(half, half);
        // cells is only filled here, after a template is set. Without a template shapes stay
        // empty, so drawCollage never reaches fitMatrix.
        cells = template.layout(inner);
        for (PuzzleCell cell : cells) {
            RectF rect = cell.getRect();
            rect.inset(half, half);
            Path path = new Path();
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            shapes.add(path);
            bounds.add(rect);
        }
    }

    @Override
    protected Matrix fitMatrix(int index, Bitmap bitmap) {
        // The matrix is built from the cell and the negated border width rather than from bounds.
        return PuzzleUtils.createFitMatrix(cells.get(index), bitmap.getWidth(), bitmap.getHeight(), -borderWidth);
    }
}
