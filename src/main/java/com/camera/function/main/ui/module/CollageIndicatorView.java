/*
 * Draws the collage grid as cells, filling those already shot and outlining the rest.
 * setCollageFlag picks the grid and restarts the count at 0, and setIndex moves the count; both
 * redraw.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the cells of the chosen collage layout (modes 1..6: 1x2, 2x1, 2x2, 1x3, 3x1, 3x3) and
 * fills the cells already shot.
 */
public class CollageIndicatorView extends View {
    /**
     * Rows and columns for each flag; flag 0 is a single cell.
     */
    private static final int[][] GRIDS = {{1, 1}, {1, 2}, {2, 1}, {2, 2}, {1, 3}, {3, 1}, {3, 3}};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int collageFlag;
    private int index;

    public CollageIndicatorView(Context context) {
        super(context);
    }

    public CollageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageFlag(int flag) {
        // An unknown flag falls back to the single cell.
        collageFlag = flag >= 0 && flag < GRIDS.length ? flag : 0;
        index = 0;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = GRIDS[collageFlag][0];
        int cols = GRIDS[collageFlag][1];
        float cellW = (float) getWidth() / cols;
        float cellH = (float) getHeight() / rows;
        paint.setStrokeWidth(2);
        // Cells are numbered row by row, so in the 2x2 grid with index 3 the top two cells and the
        // bottom-left cell are filled.
        for (int i = 0; i < rows * cols; i++) {
            float left = (i % cols) * cellW;
            float top = (i / cols) * cellH;
            paint.setStyle(i < index ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i < index ? 0x80FFFFFF : Color.WHITE);
            // Each rectangle is inset by 1 px so that neighbouring cells do not overlap.
            canvas.drawRect(left + 1, top + 1, left + cellW - 1, top + cellH - 1, paint);
        }
    }
}
