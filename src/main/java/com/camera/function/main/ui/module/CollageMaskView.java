/*
 * Draws the inner dividing lines of the chosen collage grid across the whole view. The flag is the
 * only state, and each change of it redraws.
 */
package com.camera.function.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the cell borders of the collage layout (modes 1..6 as in CollageIndicatorView) over the preview. */
public class CollageMaskView extends View {
    private static final int[][] GRIDS = {{1, 1}, {1, 2}, {2, 1}, {2, 2}, {1, 3}, {3, 1}, {3, 3}};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int collageFlag;

    public CollageMaskView(Context context) {
        super(context);
    }

    public CollageMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollageFlag(int flag) {
        // An out-of-range flag falls back to flag 0, which draws no lines.
        collageFlag = flag >= 0 && flag < GRIDS.length ? flag : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        int rows = GRIDS[collageFlag][0];
        int cols = GRIDS[collageFlag][1];
        // Starting at 1 leaves out the outer edges, so flag 0 draws nothing. With 3 rows on a 900
        // px view, the lines fall at 300 and 600.
        for (int r = 1; r < rows; r++) {
            float y = (float) getHeight() * r / rows;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        for (int c = 1; c < cols; c++) {
            float x = (float) getWidth() * c / cols;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
