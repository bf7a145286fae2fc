/*
 * Exercises StickerDrawable on real pixels: setBitmap builds an ALPHA_8 mask only for an image
 * with transparent areas, and drawing in filter mode 2 with a solid border both darkens the
 * picture and strokes its edge.
 */
package app.clipboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerDrawableTest {

    @Test
    public void transparentCornerMakesACutOutWithAnAlphaMask() {
        // A fresh ARGB_8888 bitmap is fully transparent, so the one green pixel is the only opaque
        // one and the corner stays at alpha 0 in the mask.
        Bitmap cut = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        cut.setPixel(10, 10, Color.GREEN);
        StickerDrawable d = new StickerDrawable();
        d.setBitmap(cut);
        assertTrue(d.hasAlphaMask);
        assertEquals(Bitmap.Config.ALPHA_8, d.maskBitmap.getConfig());
        assertEquals(0xFF, Color.alpha(d.maskBitmap.getPixel(10, 10)));
        assertEquals(0, Color.alpha(d.maskBitmap.getPixel(0, 0)));

        Bitmap photo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        // Setting a fully opaque bitmap afterwards clears hasAlphaMask, so the mask state follows
        // the latest image.
        d.setBitmap(photo);
        assertFalse(d.hasAlphaMask);
    }

    @Test
    public void darkenModeScalesTheDrawnColoursAndSolidBorderIsStroked() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));
        StickerDrawable d = new StickerDrawable();
        d.setBitmap(photo);
        d.borderWidth = 8;
        d.useSolidColor = true;
        d.borderColor = Color.BLUE;
        d.setFilterMode(2);
        d.setBounds(0, 0, 40, 40);
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(out));

        int centre = out.getPixel(20, 20);
        // 200, 100, 50 come out near 120 and 60, a factor of about 0.6 per channel, within 2
        // levels.
        assertEquals(120, Color.red(centre), 2);
        assertEquals(60, Color.green(centre), 2);
        // Column 1 lies inside the 8-pixel border, so it is pure blue.
        assertEquals(Color.BLUE, out.getPixel(1, 20));
    }
}
