/*
 * Checks the collage templates and PuzzleView's drawing without any screen. The first test lays
 * out every template for one to nine photos in a 720 x 720 square and checks the template count,
 * each cell's size and bounds, and that the cells' areas add up to the square. The other tests
 * draw three solid pieces in template 0 at 300 x 300 through createBitmap and read exact pixels,
 * with and without a white border.
 */
package com.telvivo.photolib.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.collage.puzzle.layout.PuzzleTemplate;
import app.collage.puzzle.layout.cell.PuzzleCell;
import collage.puzzle.PuzzleUtils;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewTest {

    private static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static int whiteOnRow(Bitmap b, int y) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) if (b.getPixel(x, y) == Color.WHITE) n++;
        return n;
    }

    @Test
    public void everyPhotoCountGetsItsTemplatesAndTheirCellsTileTheCollage() {
        // The expected number of templates for photo counts 1 to 9, in order.
        int[] themes = {6, 7, 6, 8, 17, 12, 9, 11, 8};
        for (int n = 1; n <= 9; n++) {
            List<PuzzleTemplate> templates = PuzzleUtils.createTemplates(n);
            assertEquals(themes[n - 1], templates.size());
            for (PuzzleTemplate t : templates) {
                float area = 0;
                for (PuzzleCell c : t.layout(new RectF(0, 0, 720, 720))) {
                    // The 0.01 slack allows for float rounding where cells reach the square's
                    // edge.
                    assertTrue(c.getWidth() > 0 && c.getHeight() > 0 && c.getRight() <= 720.01f && c.getBottom() <= 720.01f);
                    area += c.getWidth() * c.getHeight();
                }
                assertEquals(n, t.getCells().size());
                // The summed cell areas must equal 720 x 720 = 518400 to within 1.
                assertEquals(720f * 720f, area, 1f);
            }
        }
    }

    /** Three solid red, green and blue pieces side by side, laid out at 300 x 300. */
    static PuzzleView threePieces() {
        PuzzleView view = new PuzzleView(RuntimeEnvironment.getApplication(), null);
        // The pixel checks below expect this template to place the pieces as three 100-pixel
        // columns, centred at x 50, 150 and 250.
        view.setTemplate(PuzzleUtils.createTemplates(3).get(0));
        view.setPieces(Arrays.asList(solid(Color.RED), solid(Color.GREEN), solid(Color.BLUE)));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        return view;
    }

    @Test
    public void threePiecesFillTheirCellsAndABorderWidensTheGaps() {
        PuzzleView view = threePieces();

        Bitmap plain = view.createBitmap();
        assertEquals(300, plain.getWidth());
        assertEquals(Color.RED, plain.getPixel(50, 150));
        assertEquals(Color.GREEN, plain.getPixel(150, 150));
        assertEquals(Color.BLUE, plain.getPixel(250, 150));
        // Without a border, adjacent pieces touch, so the middle row has no pure white pixel.
        assertEquals(0, whiteOnRow(plain, 150));

        view.setBorderWidth(20);
        Bitmap bordered = view.createBitmap();
        // x 100 is the join between the first two columns, which now falls inside a gap.
        assertEquals(Color.WHITE, bordered.getPixel(100, 150));
        assertEquals(Color.GREEN, bordered.getPixel(150, 150));
        // Two gaps between the pieces and the two outer edges, each the border width wide.
        assertEquals(80, whiteOnRow(bordered, 150), 4);
    }

    @Test
    public void aShadowLeavesThePhotosOpaque() {
        PuzzleView view = threePieces();
        view.setBorderWidth(20);
        view.setShadowRadius(8);
        // The piece centre must stay exactly green, so the shadow is not drawn over the photos.
        assertEquals(Color.GREEN, view.createBitmap().getPixel(150, 150));
    }
}
