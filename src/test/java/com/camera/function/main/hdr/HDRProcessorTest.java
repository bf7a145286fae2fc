/*
 * Tests HDRProcessor.processHDR on tiny synthetic brackets. shot builds an 8x4 grey scene whose
 * left half has radiance 20 and right half 200, scaled by an exposure factor and clipped at 255.
 * One test merges three exposures and checks that the list shrinks to the middle bitmap, now
 * holding tonemapped values. The other checks that bitmaps of different sizes are refused with the
 * UNEQUAL_SIZES code.
 */
package com.camera.function.main.hdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDRProcessorTest {
    /** A scene with a dark left half and a bright right half, shot at one exposure factor. */
    private static Bitmap shot(float exposure, boolean mutable) {
        Bitmap bitmap = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            float radiance = x < 4 ? 20 : 200;
            // Example: at factor 4 the dark half is 80 and the bright half clips from 800 to 255;
            // at 0.25 they are 5 and 50.
            int v = Math.min(255, Math.round(radiance * exposure));
            for (int y = 0; y < 4; y++) {
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        // Only the middle shot is mutable, since the test expects the merged result back in that
        // bitmap; the others are immutable copies.
        return mutable ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void mergesThreeExposuresIntoTheMiddleOne() throws Exception {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(shot(0.25f, false));
        Bitmap middle = shot(1f, true);
        bitmaps.add(middle);
        bitmaps.add(shot(4f, false));
        new HDRProcessor(RuntimeEnvironment.getApplication()).processHDR(bitmaps, true, null, true, null, 0.5f,
                HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
        // The three inputs are replaced by a single output in the list the caller passed.
        assertEquals(1, bitmaps.size());
        Bitmap result = bitmaps.get(0);
        // Identity, not equality: the output is the middle input bitmap itself.
        assertTrue(result == middle);
        int dark = Color.red(result.getPixel(1, 1));
        int bright = Color.red(result.getPixel(6, 1));
        // The shadows are lifted above the middle shot's 20, the highlights stay below white.
        assertTrue("dark " + dark, dark > 30);
        assertTrue("bright " + bright, bright > dark && bright < 255);
    }

    @Test
    public void refusesImagesOfDifferentSizes() {
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(shot(1f, true));
        // A 3x3 bitmap next to the 8x4 shot triggers the size check.
        bitmaps.add(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        try {
            new HDRProcessor(RuntimeEnvironment.getApplication()).processHDR(bitmaps, true, null, true, null, 0.5f,
                    HDRProcessor.TonemappingAlgorithm.TONEMAPALGORITHM_REINHARD);
            // Reached only if processHDR returns normally, which turns an accepted input into a
            // failure.
            throw new AssertionError("accepted");
        } catch (HDRProcessorException e) {
            assertEquals(HDRProcessorException.UNEQUAL_SIZES, e.getCode());
        }
    }
}
