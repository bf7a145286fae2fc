/*
 * Describes one rectangular cell of a collage layout by the four Line objects around it. Each edge
 * coordinate is read from the start point of the matching line, so the cell moves or resizes
 * whenever those shared Line objects do. The rectangle constructor builds the outer frame from its
 * corners, and the copy constructor lets several cells share the same boundary lines.
 */
package app.collage.puzzle.layout.cell;

import android.graphics.PointF;
import android.graphics.RectF;

import com.telvivo.photolib.puzzle.model.Line;

/** One piece's place in a collage layout: the rectangle between its four lines. */
public class PuzzleCell {
    public Line leftLine;
    public Line topLine;
    public Line rightLine;
    public Line bottomLine;

    /**
     * Copies the references, not the lines themselves, so the new cell and the old one stay bound
     * to the same Line objects.
     */
    public PuzzleCell(PuzzleCell cell) {
        this.leftLine = cell.leftLine;
        this.topLine = cell.topLine;
        this.rightLine = cell.rightLine;
        this.bottomLine = cell.bottomLine;
    }

    /** The outer cell: four lines along the edges of the rectangle. */
    public PuzzleCell(RectF rect) {
        // Each corner point is shared by the two lines meeting there; for example, lt is the start
        // of both the left and the top line.
        PointF lt = new PointF(rect.left, rect.top), rt = new PointF(rect.right, rect.top);
        PointF lb = new PointF(rect.left, rect.bottom), rb = new PointF(rect.right, rect.bottom);
        this.leftLine = new Line(lt, lb);
        this.topLine = new Line(lt, rt);
        this.rightLine = new Line(rt, rb);
        this.bottomLine = new Line(lb, rb);
    }

    /**
     * Only the start point is read, so a line's end point never affects the edge; for the outer
     * cell this gives rect.left.
     */
    public float getLeft() {
        return leftLine.start.x;
    }

    public float getTop() {
        return topLine.start.y;
    }

    public float getRight() {
        return rightLine.start.x;
    }

    public float getBottom() {
        return bottomLine.start.y;
    }

    public float getWidth() {
        return getRight() - getLeft();
    }

    public float getHeight() {
        return getBottom() - getTop();
    }

    /**
     * Builds a new RectF on every call, so changing the result leaves the lines untouched.
     */
    public RectF getRect() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }
}
