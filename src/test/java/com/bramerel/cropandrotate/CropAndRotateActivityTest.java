/*
 * Robolectric tests of the crop and rotate screen. open hands over a 400x300 bitmap through the
 * static sharedBitmap, with red on the left half and blue on the right. click presses a view and
 * idles for 400 ms. commit deletes croprotate.jpg, presses commit and polls cropTask until it
 * reports FINISHED. It then returns the decoded file, or null when nothing was written, so failed
 * saves can be asserted too. The halves make rotation and mirroring visible in the output pixels.
 */
package com.bramerel.cropandrotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndRotateActivityTest {

    /** 400x300, left half red, right half blue, handed over as the editor's menu does. */
    private CropAndRotateActivity open() {
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        // Columns 0 to 199 become red, leaving 200 to 399 blue.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, Color.RED);
        CropAndRotateActivity.sharedBitmap = b;
        CropAndRotateActivity a = Robolectric.buildActivity(CropAndRotateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return a;
    }

    private static void click(CropAndRotateActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Done, then waits for the save task; returns the written file's bitmap or null. */
    private static Bitmap commit(CropAndRotateActivity a) throws Exception {
        File f = new File(a.getFilesDir(), "croprotate.jpg");
        f.delete();
        a.findViewById(R.id.btn_commit).performClick();
        // Up to 250 rounds of 20 ms, about 5 s, idling the main looper so the task's completion is
        // delivered.
        for (int i = 0; i < 250 && a.cropTask.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
    }

    @Test
    public void squarePresetWritesSquareResultAndHandsItBack() throws Exception {
        CropAndRotateActivity a = open();
        click(a, R.id.crop_1_1);
        android.graphics.RectF r = a.cropPanel.getCropRect();
        // The crop rectangle is in view coordinates, so its sides are compared with a half-pixel
        // tolerance.
        assertEquals(r.width(), r.height(), 0.5f);
        assertTrue(r.width() > 0);
        Bitmap out = commit(a);
        // On a 400x300 image the square preset saves a 300x300 result, the full height.
        assertEquals(300, out.getWidth());
        assertEquals(300, out.getHeight());
        assertEquals(new File(a.getFilesDir(), "croprotate.jpg").getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(a).getString("croprotate_result_file_path", null));
        // The finish_croprotate_view broadcast is expected to be the first one the application
        // recorded.
        assertEquals("finish_croprotate_view", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rotateCcwSwapsTheSides() {
        CropAndRotateActivity a = open();
        click(a, R.id.rotate_ccw);
        Bitmap b = a.skewView.getCurrentBitmap();
        // A quarter turn swaps the sides, so 400x300 becomes 300x400.
        assertEquals(300, b.getWidth());
        assertEquals(400, b.getHeight());
        // the old top right (blue) is now top left, the old top left (red) bottom left
        assertEquals(Color.BLUE, b.getPixel(0, 0));
        assertEquals(Color.RED, b.getPixel(0, 399));
    }

    @Test
    public void rotatedImageSavesAtItsTurnedSize() throws Exception {
        CropAndRotateActivity a = open();
        click(a, R.id.rotate_ccw);
        Bitmap out = commit(a);
        assertEquals(300, out.getWidth());
        assertEquals(400, out.getHeight());
    }

    @Test
    public void mirrorFlipsThePixelsOfTheResult() throws Exception {
        CropAndRotateActivity a = open();
        click(a, R.id.horizontal_mirror);
        Bitmap out = commit(a);
        assertEquals(400, out.getWidth());
        assertEquals(300, out.getHeight());
        // After the mirror, x 20 falls in the former blue half and x 380 in the former red half.
        int left = out.getPixel(20, 150), right = out.getPixel(380, 150);
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60);
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 60);
    }

    @Test
    public void customSizeAbove5000IsRefusedAndZeroFailsTheSave() throws Exception {
        CropAndRotateActivity a = open();
        enterSize(a, "6000", "300");
        // A width of 6000 is refused: the field keeps the image's 400 and no custom size is set.
        assertEquals("400", a.widthText.getText().toString());
        assertFalse(a.hasCustomSize);
        enterSize(a, "0", "300");
        // A width of 0 is accepted into the field, but the save then writes no file and the screen
        // stays open.
        assertEquals("0", a.widthText.getText().toString());
        assertEquals(null, commit(a));
        assertFalse(a.isFinishing());
    }

    private static void enterSize(CropAndRotateActivity a, String w, String h) {
        click(a, R.id.custom_size);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.width_text)).setText(w);
        ((EditText) d.findViewById(R.id.height_text)).setText(h);
        d.findViewById(R.id.yes_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The dialog must close whether the size was accepted or refused.
        assertFalse(d.isShowing());
    }
}
