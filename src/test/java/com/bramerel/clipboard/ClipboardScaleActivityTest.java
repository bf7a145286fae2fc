/*
 * A Robolectric test of the ratio crop screen. It passes a 300x200 green bitmap through the static
 * inputBitmap, picks the 1:1 preset and commits. It then polls the result path preference and
 * checks that the saved JPEG is square and still green in the middle.
 */
package com.bramerel.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardScaleActivityTest {

    @Test
    public void squareRatioHandsBackASquareCrop() throws Exception {
        Bitmap input = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.GREEN);
        ClipboardScaleActivity.inputBitmap = input;
        ClipboardScaleActivity activity = Robolectric.buildActivity(ClipboardScaleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.s.camera.v2.R.id.crop_1_1).performClick();
        activity.findViewById(com.s.camera.v2.R.id.btn_commit).performClick();
        String path = null;
        // The result path is polled for up to 200 rounds of 25 ms, about 5 s, with the main looper
        // idled so that the background save's completion runs.
        for (int i = 0; i < 200 && path == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            path = PreferenceManager.getDefaultSharedPreferences(activity).getString("clipboard_scale_result_file_path", null);
        }
        assertEquals(new File(activity.getFilesDir(), "clipboardscale.jpg").getAbsolutePath(), path);
        Bitmap result = BitmapFactory.decodeFile(path);
        assertNotNull(result);
        // A 2 px tolerance allows for rounding when the crop rectangle is turned into pixel sizes.
        assertTrue(Math.abs(result.getWidth() - result.getHeight()) <= 2);
        assertTrue(Color.green(result.getPixel(result.getWidth() / 2, result.getHeight() / 2)) > 200);
    }
}
