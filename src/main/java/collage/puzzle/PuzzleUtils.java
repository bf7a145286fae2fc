/*
 * Geometry helpers for a collage layout. They draw a dividing line across a cell, split a cell
 * into a grid of cells bounded by given lines, fit an image into a cell, convert dp to pixels,
 * build layout templates by style number, and move or grow rectangles. Cells and lines point at
 * each other: each cell holds its four bounding lines, and a new line records the bounding lines
 * of the cell it crosses. Together these links make up the grid that later code works with.
 */
package collage.puzzle;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.telvivo.photolib.puzzle.model.Line;

import app.collage.puzzle.layout.PuzzleTemplate;
import app.collage.puzzle.layout.cell.PuzzleCell;
import app.collage.puzzle.layout.templates.Template1;
import app.collage.puzzle.layout.templates.Template2;
import app.collage.puzzle.layout.templates.Template3;
import app.collage.puzzle.layout.templates.Template4;
import app.collage.puzzle.layout.templates.Template5;
import app.collage.puzzle.layout.templates.Template6;
import app.collage.puzzle.layout.templates.Template7;
import app.collage.puzzle.layout.templates.Template8;
import app.collage.puzzle.layout.templates.Template9;
import shared.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleUtils {

    /**
     * The position is a fraction of the cell's size, measured from its top or left edge. For
     * example, a cell with left 0, top 100 and height 200, split HORIZONTAL at 0.25, gets a line
     * at y = 150 running from the cell's left edge to its right edge. Any other direction leaves
     * both points at (0,0) and sets no neighbouring lines.
     */
    public static Line createLine(PuzzleCell cell, Line.Direction direction, float position) {
        final PointF point1 = new PointF();
        final PointF point2 = new PointF();
        if (direction == Line.Direction.HORIZONTAL) {
            point1.x = cell.getLeft();
            point1.y = cell.getTop() + (cell.getHeight() * position);
            point2.x = cell.getRight();
            point2.y = cell.getTop() + (cell.getHeight() * position);
        } else if (direction == Line.Direction.VERTICAL) {
            point1.x = cell.getLeft() + (cell.getWidth() * position);
            point1.y = cell.getTop();
            point2.x = cell.getLeft() + (cell.getWidth() * position);
            point2.y = cell.getBottom();
        }

        var line = new Line(point1, point2);
        // A horizontal line starts and ends on the cell's left and right lines and sits between
        // its bottom and top lines. A vertical line runs from the top line to the bottom line,
        // with the right line as its lower line and the left line as its upper one.
        if (direction == Line.Direction.HORIZONTAL) {
            line.startLine = cell.leftLine;
            line.endLine = cell.rightLine;
            line.lowerLine = cell.bottomLine;
            line.upperLine = cell.topLine;
        } else if (direction == Line.Direction.VERTICAL) {
            line.startLine = cell.topLine;
            line.endLine = cell.bottomLine;
            line.lowerLine = cell.rightLine;
            line.upperLine = cell.leftLine;
        }

        return line;
    }

    /**
     * First the image's centre is moved onto the cell's centre. Then the image is scaled evenly
     * about that centre so it covers the cell, with offset added to the side it is fitted to. The
     * image is fitted to the cell height when it is relatively wider than the cell, and to the
     * width otherwise. For example, a 400×200 image in a 100×100 cell gives 400·100 > 200·100, so
     * scale = (100 + offset) / 200, which is 0.5 with no offset.
     */
    public static Matrix createFitMatrix(PuzzleCell cell, int width, int height, float offset) {
        final RectF rect = cell.getRect();
        final Matrix matrix = new Matrix();
        // width / 2 and height / 2 are integer divisions done before the cast, so an odd size such
        // as 401 gives 200.
        matrix.postTranslate(rect.centerX() - (float) (width / 2), rect.centerY() - (float) (height / 2));
        float scale;
        if ((float) width * rect.height() > (float) height * rect.width()) {
            scale = (rect.height() + offset) / (float) height;
        } else {
            scale = (rect.width() + offset) / (float) width;
        }
        matrix.postScale(scale, scale, rect.centerX(), rect.centerY());
        return matrix;
    }

    /**
     * HORIZONTAL treats line3 as the vertical divider and line1 and line2 as the horizontal ones.
     * It produces six cells in three rows of two, filled row by row, left cell first. VERTICAL
     * treats line1 and line2 as vertical and line3 as horizontal. It produces two rows of three,
     * filling the top row left to right and then the bottom row. Any other direction returns an
     * empty list.
     */
    public static List<PuzzleCell> createTripleCells(PuzzleCell cell, Line line1, Line line2, Line line3, Line.Direction direction) {
        final var cells = new ArrayList<PuzzleCell>();
        if (direction == Line.Direction.HORIZONTAL) {
            var cell2 = new PuzzleCell(cell);
            cell2.rightLine = line3;
            cell2.bottomLine = line1;
            // Each step sets the bounding lines of the current cell, then passes it with the list
            // and the source cell to StringUtils.addCell. The returned cell is the one set up
            // next. The last cell is added to the list directly.
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line3;
            cell2.bottomLine = line1;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line3;
            cell2.topLine = line1;
            cell2.bottomLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line3;
            cell2.topLine = line1;
            cell2.bottomLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line3;
            cell2.topLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line3;
            cell2.topLine = line2;
            cells.add(cell2);

        } else if (direction == Line.Direction.VERTICAL) {
            var cell2 = new PuzzleCell(cell);
            cell2.rightLine = line1;
            cell2.bottomLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line1;
            cell2.bottomLine = line3;
            cell2.rightLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line2;
            cell2.bottomLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line1;
            cell2.topLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line1;
            cell2.rightLine = line2;
            cell2.topLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line2;
            cell2.topLine = line3;
            cells.add(cell2);
        }

        return cells;
    }

    /**
     * This follows the same pattern as createTripleCells with one more divider. HORIZONTAL uses
     * line4 as the vertical divider and line1 to line3 as horizontal ones, giving four rows of
     * two, eight cells in all. VERTICAL uses line1 to line3 as vertical dividers and line4 as
     * horizontal, giving two rows of four. Any other direction returns an empty list.
     */
    public static List<PuzzleCell> createQuadCells(PuzzleCell cell, Line line1, Line line2, Line line3, Line line4, Line.Direction direction) {
        final var cells = new ArrayList<PuzzleCell>();
        if (direction == Line.Direction.HORIZONTAL) {
            var cell2 = new PuzzleCell(cell);
            cell2.rightLine = line4;
            cell2.bottomLine = line1;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line4;
            cell2.bottomLine = line1;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line4;
            cell2.topLine = line1;
            cell2.bottomLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line4;
            cell2.topLine = line1;
            cell2.bottomLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line4;
            cell2.topLine = line2;
            cell2.bottomLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line4;
            cell2.topLine = line2;
            cell2.bottomLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line4;
            cell2.topLine = line3;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line4;
            cell2.topLine = line3;
            cells.add(cell2);

        } else if (direction == Line.Direction.VERTICAL) {
            var cell2 = new PuzzleCell(cell);
            cell2.rightLine = line1;
            cell2.bottomLine = line4;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line1;
            cell2.bottomLine = line4;
            cell2.rightLine = line2;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line2;
            cell2.rightLine = line3;
            cell2.bottomLine = line4;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line3;
            cell2.bottomLine = line4;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.rightLine = line1;
            cell2.topLine = line4;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line1;
            cell2.rightLine = line2;
            cell2.topLine = line4;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line2;
            cell2.rightLine = line3;
            cell2.topLine = line4;
            cell2 = StringUtils.addCell(cells, cell2, cell);
            cell2.leftLine = line3;
            cell2.topLine = line4;
            cells.add(cell2);

        }

        return cells;
    }

    /**
     * The 0.5 is added but the result is not rounded, so 10 dp at a density of 2 returns 20.5.
     */
    public static float dpToPx(Context context, float dp) {
        final float scale =
                context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Each style from 1 to 9 has a fixed number of templates, numbered from 0. Style 5, for
     * example, yields Template5 with ids 0 to 16. Any other style returns an empty list.
     */
    public static List<PuzzleTemplate> createTemplates(int style) {
        final var templates = new ArrayList<PuzzleTemplate>();
        switch (style) {
            case 1:
                for (int i = 0; i < 6; i++) {
                    templates.add(new Template1(i));
                }
                break;
            case 2:
                for (int i = 0; i < 7; i++) {
                    templates.add(new Template2(i));
                }
                break;
            case 3:
                for (int i = 0; i < 6; i++) {
                    templates.add(new Template3(i));
                }
                break;
            case 4:
                for (int i = 0; i < 8; i++) {
                    templates.add(new Template4(i));
                }
                break;
            case 5:
                for (int i = 0; i < 17; i++) {
                    templates.add(new Template5(i));
                }
                break;
            case 6:
                for (int i = 0; i < 12; i++) {
                    templates.add(new Template6(i));
                }
                break;
            case 7:
                for (int i = 0; i < 9; i++) {
                    templates.add(new Template7(i));
                }
                break;
            case 8:
                for (int i = 0; i < 11; i++) {
                    templates.add(new Template8(i));
                }
                break;
            case 9:
                for (int i = 0; i < 8; i++) {
                    templates.add(new Template9(i));
                }
                break;

        }
        return templates;
    }

    /**
     * An unknown style falls back to Template1, and templateId is passed through without checking
     * it against the counts in createTemplates.
     */
    public static PuzzleTemplate createTemplate(int style, int templateId) {
        return switch (style) {
            case 1 -> new Template1(templateId);
            case 2 -> new Template2(templateId);
            case 3 -> new Template3(templateId);
            case 4 -> new Template4(templateId);
            case 5 -> new Template5(templateId);
            case 6 -> new Template6(templateId);
            case 7 -> new Template7(templateId);
            case 8 -> new Template8(templateId);
            case 9 -> new Template9(templateId);
            default -> new Template1(templateId);
        };
    }

    /**
     * Rotates the rectangle's centre about (x, y) by degree and moves the rectangle there; its
     * size and shape stay axis-aligned. For example, with the centre at (2,0), the pivot at (0,0)
     * and 90 degrees: newX = 2·0 + 0 − 0·1 = 0 and newY = 2·1 + 0·0 + 0 = 2, so the centre ends up
     * at (0,2).
     */
    public static void rotateRect(RectF rectF, float x, float y, float degree) {
        final float centerX = rectF.centerX();
        final float centerY = rectF.centerY();
        final float sin = (float) Math.sin(Math.toRadians(degree));
        final float cos = (float) Math.cos(Math.toRadians(degree));
        float newX = (centerX - x) * cos + x;
        newX -= (centerY - y) * sin;
        float newY = (centerX - x) * sin;
        newY += (centerY - y) * cos + y;
        rectF.offset(newX - centerX, newY - centerY);
    }

    /**
     * Scales about the centre by moving each edge half of the size change. A 10×4 rectangle with
     * value 2 gets sx = 10 and sy = 4, so each side moves out by 5 and 2, giving 20×8. Values
     * below 1 shrink the rectangle, and 0 collapses it onto its centre.
     */
    public static void scaleRect(RectF rectF, float value) {
        final float width = rectF.width();
        final float height = rectF.height();
        final float sx = value * width - width;
        final float sy = value * height - height;
        rectF.left -= sx / 2.0f;
        rectF.top -= sy / 2.0f;
        rectF.right += sx / 2.0f;
        rectF.bottom += sy / 2.0f;
    }
}
