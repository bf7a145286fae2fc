/*
 * A closed polygon whose corners are stored as fractions and turned into a Path for a given
 * rectangle.
 */
package app.collage.layout;

import android.graphics.Path;
import android.graphics.Rect;

import app.collage.geometry.Point2D;

import java.util.ArrayList;

/** One piece's shape in a path layout: a polygon through its corners. */
public class LayoutArea {
    public ArrayList<LayoutCell> cells = new ArrayList<>();

    /**
     * Returns this so that corners can be chained in order.
     */
    public LayoutArea add(float x, float y) {
        cells.add(new LayoutCell(x, y));
        return this;
    }

    /**
     * The path moves to the first corner, draws lines through the rest, and close() joins the last
     * corner back to the first; with no corners it stays empty.
     */
    public Path toPath(Rect rect) {
        Path path = new Path();
        for (int i = 0; i < cells.size(); i++) {
            Point2D p = cells.get(i).toPoint(rect);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }
}
