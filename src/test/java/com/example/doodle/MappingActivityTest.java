/*
 * Robolectric tests of the doodle screen: brush colour, eraser, undo and redo, line and rectangle
 * styles, and the paid pattern lock. open hands the screen a 200×200 grey photo through its static
 * sharedBitmap, and drag turns photo coordinates into touches on the fitted view. done presses
 * confirm, waits for the screen to finish, checks the saved path and broadcast, and decodes the
 * drawing, which holds only strokes on a transparent ground.
 */
package com.example.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MappingActivityTest {

    /**
     * Differs only by reporting the prime package name; with it the screen shows p5PrimeIcon and
     * refuses the pattern until is_remove_ad is set.
     */
    public static class PrimeMappingActivity extends MappingActivity {
        @Override
        public String getPackageName() {
            return "com.s.camera.prime";
        }
    }

    static MappingActivity open(Class<? extends MappingActivity> type) {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        // Set before the build, since the screen reads the photo while being created.
        MappingActivity.sharedBitmap = photo;
        MappingActivity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        return activity;
    }

    /** Drags a finger over the photo; points are in photo pixels, mapped to the fitted view. */
    static void drag(MappingActivity a, float... xy) {
        MyView v = a.canvasView;
        // Fits the 200×200 photo into the view. For example, a 1080×1500 view gives s = 5.4, ox =
        // 0 and oy = 210, so photo point (100, 100) is touched at (540, 750).
        float s = Math.min(v.getWidth() / 200f, v.getHeight() / 200f);
        float ox = (v.getWidth() - 200 * s) / 2, oy = (v.getHeight() - 200 * s) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair the up and any between are moves; event
            // times step by i so they rise.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, ox + xy[i] * s, oy + xy[i + 1] * s, 0);
            // Sent to the layout rather than the canvas so events take the same route as real
            // touches.
            a.myViewLayout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    static Bitmap done(MappingActivity a) throws InterruptedException {
        File file = new File(a.getFilesDir(), "doodle.png");
        // Deleted first so the file read back is the one this confirm wrote.
        file.delete();
        a.confirmButton.performClick();
        // Polls up to 400 rounds for saving to finish the screen.
        for (int i = 0; i < 400 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(a.isFinishing());
        assertEquals(file.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(a).getString("doodle_result_file_path", null));
        assertTrue(shadowOf(a).getBroadcastIntents().stream().anyMatch(i -> "finish_doodle_view".equals(i.getAction())));
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * The loose bounds accept softened stroke edges while still telling red from white or clear.
     */
    static boolean red(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        return Color.alpha(c) > 200 && Color.red(c) > 140 && Color.green(c) < 60;
    }

    @Test
    public void redBrushStrokeLandsOnItsPathAndTheEraserClearsPartOfIt() throws Exception {
        MappingActivity a = open(MappingActivity.class);
        // Colour item 4 is red, as the red checks below rely on.
        a.colorRecyclerView.findViewHolderForAdapterPosition(4).itemView.performClick();
        drag(a, 20, 100, 60, 100, 100, 100, 140, 100, 180, 100);
        a.eraserButton.performClick();
        // The eraser stroke runs down x = 150 and crosses the red line at (150, 100).
        drag(a, 150, 60, 150, 100, 150, 140);
        Bitmap out = done(a);
        assertTrue(red(out, 40, 100) && red(out, 100, 100) && red(out, 175, 100));
        assertEquals(0, Color.alpha(out.getPixel(150, 100)));
        // Pixels the stroke never touched stay transparent, since the output holds strokes only,
        // not the photo.
        assertEquals(0, Color.alpha(out.getPixel(100, 40)));
    }

    @Test
    public void undoTakesBackTheLastStrokeAndRedoRestoresIt() throws Exception {
        MappingActivity a = open(MappingActivity.class);
        drag(a, 20, 50, 100, 50, 180, 50);
        drag(a, 20, 150, 100, 150, 180, 150);
        // Undo removes the second stroke, at y = 150, and makes redo available.
        a.undoButton.performClick();
        assertTrue(a.canvasView.canRedo());
        Bitmap undone = a.canvasView.renderResult();
        // The default brush is white, so the kept first stroke shows white.
        assertEquals(Color.WHITE, undone.getPixel(100, 50));
        assertEquals(0, Color.alpha(undone.getPixel(100, 150)));
        a.redoButton.performClick();
        assertEquals(Color.WHITE, done(a).getPixel(100, 150));
    }

    @Test
    public void lineAndRectangleStylesDrawTheirShapes() throws Exception {
        MappingActivity a = open(MappingActivity.class);
        a.paintStyleLine.performClick();
        // Line style joins only the first and last points: (20, 30) to (180, 30) is white at (100,
        // 30), and the middle point at (100, 90) leaves no mark.
        drag(a, 20, 30, 100, 90, 180, 30);
        a.paintStyleRect.performClick();
        // Rectangle style uses the corners (40, 100) and (160, 180): the left edge at (40, 140)
        // and the bottom at (100, 180) are white, the inside clear.
        drag(a, 40, 100, 120, 160, 160, 180);
        Bitmap out = done(a);
        assertEquals(Color.WHITE, out.getPixel(100, 30));
        assertEquals(0, Color.alpha(out.getPixel(100, 90)));
        assertEquals(Color.WHITE, out.getPixel(40, 140));
        assertEquals(Color.WHITE, out.getPixel(100, 180));
        assertEquals(0, Color.alpha(out.getPixel(100, 140)));
    }

    @Test
    public void unpaidUserIsRefusedAPremiumPattern() throws Exception {
        MappingActivity a = open(PrimeMappingActivity.class);
        assertTrue(a.p5PrimeIcon.isShown());
        a.p5Button.performClick();
        drag(a, 20, 100, 100, 100, 180, 100);
        // Without payment confirm opens an alert instead of saving, so the screen stays open and
        // no file is written.
        a.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());
        assertFalse(new File(a.getFilesDir(), "doodle.png").exists());

        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("is_remove_ad", true).apply();
        Bitmap out = done(a);
        // After paying, the stroke is filled with pattern_1, so the stroke's pixel equals the
        // pattern's first pixel.
        int pattern = BitmapFactory.decodeResource(a.getResources(), com.s.camera.v2.R.drawable.pattern_1).getPixel(0, 0);
        assertEquals(pattern, out.getPixel(100, 100));
    }
}
