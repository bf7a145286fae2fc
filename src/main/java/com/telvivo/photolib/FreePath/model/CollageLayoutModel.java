/*
 * Builds layouts in unit coordinates. slanted first computes both ends of every divider into a and
 * b, then makes each strip the quadrilateral between two neighbouring dividers.
 */
package com.telvivo.photolib.FreePath.model;

import app.collage.layout.LayoutArea;
import app.collage.layout.PhotoLayout;

import java.util.ArrayList;

/**
 * A path layout: one polygon area per piece and the slanted lines between them, in fractions of
 * the collage's size.
 */
public class CollageLayoutModel {
    public ArrayList<LayoutArea> areas = new ArrayList<>();
    public ArrayList<PhotoLayout> lines = new ArrayList<>();

    /**
     * Strips side by side (or stacked when horizontal), each divider leaning by skew: a divider
     * at t runs from t + skew on one edge to t - skew on the other.
     */
    public static CollageLayoutModel slanted(int count, boolean horizontal, float skew) {
        CollageLayoutModel model = new CollageLayoutModel();
        float[] a = new float[count + 1], b = new float[count + 1];
        for (int i = 0; i <= count; i++) {
            float t = (float) i / count;
            boolean inner = i > 0 && i < count;
            // The outer edges (i = 0 and i = count) stay straight, so the strips cover the whole
            // square. Example: count 2 with skew 0.08 gives a = {0, 0.58, 1} and b = {0, 0.42, 1}.
            a[i] = inner ? t + skew : t;
            b[i] = inner ? t - skew : t;
            if (inner) {
                model.lines.add(horizontal ? new PhotoLayout(0, a[i], 1, b[i]) : new PhotoLayout(a[i], 0, b[i], 1));
            }
        }
        for (int i = 0; i < count; i++) {
            LayoutArea area = new LayoutArea();
            if (horizontal) {
                // Neighbouring areas share the divider's two points, so the strips meet without
                // gaps or overlaps.
                area.add(0, a[i]).add(1, b[i]).add(1, b[i + 1]).add(0, a[i + 1]);
            } else {
                area.add(a[i], 0).add(a[i + 1], 0).add(b[i + 1], 1).add(b[i], 1);
            }
            model.areas.add(area);
        }
        return model;
    }
}
