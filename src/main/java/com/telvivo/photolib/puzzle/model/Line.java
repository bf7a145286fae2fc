/*
 * Holds a layout line by its two end points plus links to its neighbour lines. Direction and
 * position are both worked out from the end points on each call, so moving start or end changes
 * them too.
 */
package com.telvivo.photolib.puzzle.model;

import android.graphics.PointF;

/**
 * A straight dividing line of a collage layout, horizontal or vertical. startLine/endLine are the
 * lines it runs between; upperLine/lowerLine bound how far it may move.
 */
public class Line {
    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    public PointF start;
    public PointF end;
    public Line startLine;
    public Line endLine;
    public Line lowerLine;
    public Line upperLine;

    public Line(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public Direction direction() {
        // Equal y values mean horizontal, so a zero-length line counts as horizontal. Any other
        // line, slanted ones included, is reported as vertical.
        return start.y == end.y ? Direction.HORIZONTAL : Direction.VERTICAL;
    }

    /** The x of a vertical line or the y of a horizontal one. */
    public float position() {
        // Only start is read, because for a straight horizontal or vertical line both ends share
        // this value.
        return direction() == Direction.HORIZONTAL ? start.y : start.x;
    }
}
