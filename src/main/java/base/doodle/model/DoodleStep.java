/*
 * Holds the data of one recorded doodle step: brush values, shape style, optional bitmaps, and the
 * stroke's path and points.
 */
package base.doodle.model;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of the doodle: a stroke with the brush state it was drawn with, in the photo's pixels.
 * type is the tool, except for the grouping marks the undo code reads: 4 marks the underlay of a
 * two-part stroke (undone together with the step above it), 62 a step undone with the one below.
 */
public class DoodleStep {
    public int type;
    public int tool;
    public int color;
    public int alpha;
    public float width;
    public int hardness;
    /** 0 curve, 1 line, 2 circle, 3 rectangle. */
    public int style;
    public Bitmap pattern;
    public Bitmap sticker;
    /**
     * The path and point list are final and created with the step, so they are never null and
     * callers fill them in place.
     */
    public final Path path = new Path();
    public final List<PointF> points = new ArrayList<>();
}
