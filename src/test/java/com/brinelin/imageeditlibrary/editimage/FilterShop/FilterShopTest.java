/*
 * Checks FilterShop's local state and bitmap helpers. One test covers how a filter group counts as
 * downloaded once its folder under the app's files directory holds files, including the per-group
 * downloadState array that initDownloadState fills. The other saves an 800x400 red PNG, decodes it
 * sampled and scales it to fit a box.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterShopTest {

    @Test
    public void aGroupIsDownloadedOnceItsFolderHoldsFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String dir = context.getFilesDir().getAbsolutePath();
        assertFalse(FilterShop.isDownloaded(context, "film"));
        assertNull(FilterShop.j(dir, "film"));
        File group = new File(dir, "film");
        group.mkdirs();
        // Creating f2 before f1 means the f1-first expectations below cannot be met by creation
        // order alone.
        new File(group, "f2.png").createNewFile();
        new File(group, "f1.png").createNewFile();
        assertTrue(FilterShop.isDownloaded(context, "film"));
        assertArrayEquals(new String[]{"f1", "f2"}, FilterShop.j(dir, "film"));
        assertEquals(new File(group, "f1.png").getAbsolutePath(), FilterShop.k(dir, "film")[0]);
        FilterShop.initDownloadState(context);
        // downloadState is indexed in the same order as filterNames, so the "film" flag is found
        // through its position in that list.
        assertTrue(FilterShop.downloadState[FilterShop.filterNames.indexOf("film")]);
    }

    @Test
    public void decodesSampledScalesToFitAndSaves() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap src = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        String path = new File(context.getFilesDir(), "out/src.png").getAbsolutePath();
        assertTrue(FilterShop.savePng(src, path));

        // Asking for 200x100 from the 800x400 file is expected to yield a bitmap 200 wide.
        Bitmap sampled = FilterShop.decodeSampledBitmap(context, path, 200, 100);
        assertEquals(200, sampled.getWidth());
        // Fitting 200x100 into a 100x100 box keeps the 2:1 shape: the limiting factor is 100/200 =
        // 0.5, so the expected result is 100x50.
        Bitmap fitted = FilterShop.scaleBitmap(sampled, 100, 100);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
        // (50, 25) is the centre of the 100x50 result, and it must still be the source's red.
        assertEquals(Color.RED, fitted.getPixel(50, 25));
    }
}
