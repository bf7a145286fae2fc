/*
 * Picks a collage arrangement from the piece count and the theme, then cuts a bounds rectangle
 * into cells and dividing lines. The constructor lists every split of the pieces into bands. Most
 * splits also appear as columns. The theme selects a split modulo that count, and the ratio from
 * how many times it has wrapped. layout clears and refills the shared cells and lines lists on
 * each call.
 */
package app.collage.puzzle.layout;

import android.graphics.RectF;

import com.telvivo.photolib.puzzle.model.Line;

import app.collage.puzzle.layout.cell.PuzzleCell;
import collage.puzzle.PuzzleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A collage layout for a number of photos. The pieces stand in bands (rows, or columns when
 * vertical), each band holding 1 to 4 pieces; a theme picks one band arrangement and, once the
 * arrangements are used up, the next width-to-height ratio of the whole collage.
 */
public abstract class PuzzleTemplate {
    /**
     * Ratios are width over height, cycled through as the theme passes each full set of
     * arrangements.
     */
    public static final float[] RATIOS = {1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f, 2f / 3f};

    public final int pieceCount;
    public final int theme;
    /** Pieces per band, from the top (or the left when vertical). */
    public final int[] bands;
    public final boolean vertical;
    public final float aspectRatio;
    /**
     * Filled by layout() and replaced on each call.
     */
    public final List<PuzzleCell> cells = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();

    /**
     * For 3 pieces, compose gives [3], [2,1], [1,2] and [1,1,1]. The two middle ones also get a
     * column form, so n = 6. Theme 7 then selects [2,1] as rows, with RATIOS[1] = 3/4. pieceCount
     * must lie within 1..16, or no split exists, n is 0 and the modulo throws ArithmeticException.
     */
    protected PuzzleTemplate(int pieceCount, int theme) {
        this.pieceCount = pieceCount;
        this.theme = theme;
        List<int[]> rows = new ArrayList<>();
        compose(pieceCount, new int[0], rows);
        List<int[]> layouts = new ArrayList<>();
        List<Boolean> verticals = new ArrayList<>();
        for (int[] b : rows) {
            layouts.add(b);
            verticals.add(false);
            // Columns of one band or of single pieces are the same as rows of single pieces or one band.
            if (b.length > 1 && b.length < pieceCount) {
                layouts.add(b);
                verticals.add(true);
            }
        }
        int n = layouts.size();
        this.bands = layouts.get(theme % n);
        this.vertical = verticals.get(theme % n);
        this.aspectRatio = RATIOS[(theme / n) % RATIOS.length];
    }

    /** Every ordered split of count into at most 4 bands of 1 to 4 pieces. */
    private static void compose(int count, int[] head, List<int[]> out) {
        // The remaining count reaching zero means head is a finished split.
        if (count == 0) {
            out.add(head);
            return;
        }
        // Four bands already used with pieces left over: the branch is dropped.
        if (head.length == 4) {
            return;
        }
        // Larger first bands are tried first, which sets the order in which themes meet the
        // arrangements.
        for (int i = Math.min(4, count); i >= 1; i--) {
            int[] next = Arrays.copyOf(head, head.length + 1);
            next[head.length] = i;
            compose(count - i, next, out);
        }
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public List<PuzzleCell> getCells() {
        return cells;
    }

    /** Lays the pieces out in the bounds and returns their cells, in piece order. */
    public List<PuzzleCell> layout(RectF bounds) {
        cells.clear();
        lines.clear();
        PuzzleCell outer = new PuzzleCell(bounds);
        // In rows the bands are stacked by horizontal lines and their pieces split by vertical
        // ones; the vertical form swaps the two.
        Line.Direction across = vertical ? Line.Direction.VERTICAL : Line.Direction.HORIZONTAL;
        Line.Direction along = vertical ? Line.Direction.HORIZONTAL : Line.Direction.VERTICAL;
        boolean pairs = true;
        for (int b : bands) {
            pairs &= b == 2;
        }
        // With three or four bands of two, the band lines fall at i/bands.length and one line
        // along at 0.5 runs through all bands. For 3 bands these are 1/3, 2/3 and the middle line,
        // and PuzzleUtils builds the cells from them.
        if (pairs && (bands.length == 3 || bands.length == 4)) {
            // Bands of two: the whole grid is cut at once, the bands across and one line along.
            Line[] l = new Line[bands.length];
            for (int i = 1; i < bands.length; i++) {
                l[i - 1] = PuzzleUtils.createLine(outer, across, (float) i / bands.length);
            }
            l[bands.length - 1] = PuzzleUtils.createLine(outer, along, 0.5f);
            lines.addAll(Arrays.asList(l));
            cells.addAll(bands.length == 3
                    ? PuzzleUtils.createTripleCells(outer, l[0], l[1], l[2], across)
                    : PuzzleUtils.createQuadCells(outer, l[0], l[1], l[2], l[3], across));
            return cells;
        }
        // Otherwise the bounds are cut into bands first, and each band is then cut into its own
        // pieces, in band order.
        List<PuzzleCell> bandCells = cut(outer, across, bands.length);
        for (int i = 0; i < bands.length; i++) {
            cells.addAll(cut(bandCells.get(i), along, bands[i]));
        }
        return cells;
    }

    /** Cuts the cell into equal parts with lines in the given direction. */
    private List<PuzzleCell> cut(PuzzleCell cell, Line.Direction direction, int parts) {
        List<PuzzleCell> out = new ArrayList<>();
        PuzzleCell rest = cell;
        // Each step cuts off 1/i of what is left. For 3 parts: first 1/3, then 1/2 of the rest.
        for (int i = parts; i > 1; i--) {
            Line line = PuzzleUtils.createLine(rest, direction, 1f / i);
            lines.add(line);
            PuzzleCell first = new PuzzleCell(rest);
            PuzzleCell second = new PuzzleCell(rest);
            if (direction == Line.Direction.HORIZONTAL) {
                // The piece before the line takes it as its bottom (or right) edge, and the
                // remainder takes it as its top (or left) edge before the next cut.
                first.bottomLine = line;
                second.topLine = line;
            } else {
                first.rightLine = line;
                second.leftLine = line;
            }
            out.add(first);
            rest = second;
        }
        // The last remainder becomes the final part; with parts 1 the cell comes back alone and no
        // line is added.
        out.add(rest);
        return out;
    }
}
