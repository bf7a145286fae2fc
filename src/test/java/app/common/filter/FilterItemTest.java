/*
 * Builds a 16-level colour lookup table as a 64x64 bitmap and checks that FilterItem.processFilter
 * sends each pixel through it while keeping alpha.
 */
package app.common.filter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterItemTest {

    @Test
    public void eachPixelIsMappedThroughTheLookupTableKeepingAlpha() {
        // 16 levels, 4x4 tiles of 16x16: an inverting table
        int levels = 16;
        Bitmap lut = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int b = 0; b < levels; b++) {
            for (int g = 0; g < levels; g++) {
                for (int r = 0; r < levels; r++) {
                    // Blue picks one of 16 tiles in a 4 by 4 grid, red the column inside it and
                    // green the row; b 5, g 3, r 2 sits at (18, 19).
                    int x = (b % 4) * levels + r;
                    int y = (b / 4) * levels + g;
                    lut.setPixel(x, y, Color.rgb(255 - r * 17, 255 - g * 17, 255 - b * 17));
                }
            }
        }
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.argb(255, 255, 0, 34));
        source.setPixel(1, 0, Color.argb(255, 17, 136, 255));
        Bitmap out = new FilterItem("invert", lut).processFilter(source);
        // 255, 0, 34 are levels 15, 0, 2, whose inverted entry is 0, 255, 221.
        assertEquals(Color.argb(255, 0, 255, 221), out.getPixel(0, 0));
        assertEquals(Color.argb(255, 238, 119, 0), out.getPixel(1, 0));
    }
}
