/*
 * A line segment stored as two fractional corners.
 */
package app.collage.layout;

import java.util.ArrayList;

/** A dividing line of a path layout, from its first point to its last. */
public class PhotoLayout {
    public ArrayList<LayoutCell> cells = new ArrayList<>();

    /**
     * Exactly two cells are added: the start point first, then the end.
     */
    public PhotoLayout(float x1, float y1, float x2, float y2) {
        cells.add(new LayoutCell(x1, y1));
        cells.add(new LayoutCell(x2, y2));
    }
}
