/*
 * Robolectric tests, with native graphics, of EffectActivity and the screens around it. open()
 * puts a 200x200 photo into the static sourceBitmap, starts the activity and waits until 45
 * effects are listed, and choose() taps an effect by name. done() deletes photoeffect.png, runs a
 * confirm action, checks that the finishing activity wrote the file, stored its path under
 * "photoeffect_result_file_path" and broadcast "finish_photoeffect_view", and returns the decoded
 * output. The tests check vignette with its slider and undo, glitch row shifts, colour channel
 * offsets, a store effect gated on "is_remove_ad", VagueActivity, and a recreate that keeps the
 * photo.
 */
package com.example.effectlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode makes Bitmap pixels real, so the colour assertions read actual rendered
 * values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {
    private HttpServer server;

    /**
     * Stops the store server only in the test that made one, and clears the host so later tests in
     * the same JVM do not use it.
     */
    @After
    public void tearDown() {
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Grey, with a white square in the middle (60..140). */
    static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(150, 150, 150));
        for (int y = 60; y < 140; y++) {
            for (int x = 60; x < 140; x++) {
                // The square spans 60..139 on both axes: columns below 100 are white and the rest
                // yellow (255, 255, 0). So (100, 100) is yellow and the edge between the two
                // colours lies between x 99 and 100.
                b.setPixel(x, y, x < 100 ? Color.WHITE : Color.rgb(255, 255, 0));
            }
        }
        return b;
    }

    /**
     * Up to 400 rounds, each idling the main looper and then sleeping 20 ms, about 8 s, and then a
     * final idle; the callers assert the outcome.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EffectActivity open() throws InterruptedException {
        // Set before the activity is built, because the activity takes its input from this static.
        EffectActivity.sourceBitmap = photo();
        EffectActivity a = Robolectric.buildActivity(EffectActivity.class).setup().get();
        // Waits until all 45 effects are listed, since choose looks effects up by name in that
        // list.
        await(() -> a.effectList_list.size() == 45);
        // Advances looper time by 400 ms so delayed main-thread messages run before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        return a;
    }

    static void choose(EffectActivity a, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // named effect must be on screen or this throws.
        a.effectList.findViewHolderForAdapterPosition(a.effectList_res.indexOf(name)).itemView.performClick();
    }

    static Bitmap done(Activity a, Runnable confirm) throws InterruptedException {
        File file = new File(a.getFilesDir(), "photoeffect.png");
        // Deleted first, so a file left by an earlier run cannot satisfy the read below.
        file.delete();
        confirm.run();
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(file.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(a).getString("photoeffect_result_file_path", null));
        assertTrue(shadowOf(a).getBroadcastIntents().stream().anyMatch(i -> "finish_photoeffect_view".equals(i.getAction())));
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Drags the bar's thumb to the end, as a finger does. */
    static void dragToEnd(SeekBar bar) {
        // DOWN lands at the middle of the bar, and MOVE and UP land 20 px past its right edge, all
        // at half height, with a shared down time t and event time t + 10. The bar clamps the
        // position to its maximum, which the caller expects to be 100.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? bar.getWidth() / 2f : bar.getWidth() + 20;
            MotionEvent e = MotionEvent.obtain(t, t + 10, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void vignetteDarkensTheCornersMoreAsItsSliderRisesAndUndoRestores() throws Exception {
        EffectActivity a = open();
        choose(a, "Vignette");
        // The result after the second tap is the 70 state that undo returns to later.
        choose(a, "Vignette");
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap at70 = a.VagueView.getResultBitmap();
        // At 70 the centre keeps the input's yellow while the corner at (2, 2) drops from grey red
        // 150 to below 120.
        assertEquals(photo().getPixel(100, 100), at70.getPixel(100, 100));
        assertTrue(Color.red(at70.getPixel(2, 2)) < 120);
        dragToEnd(a.FirstSeekBar);
        assertEquals(100, a.FirstSeekBar.getProgress());
        Bitmap at100 = a.VagueView.getResultBitmap();
        // Raising the slider from 70 to 100 must lower red at (30, 30) by more than 10.
        assertTrue(Color.red(at100.getPixel(30, 30)) < Color.red(at70.getPixel(30, 30)) - 10);
        a.IvUndo.performClick();
        assertEquals(70, a.FirstSeekBar.getProgress());
        Bitmap out = done(a, a.IvConfirm::performClick);
        // After undo the saved output must match the 70 result exactly at (30, 30).
        assertEquals(at70.getPixel(30, 30), out.getPixel(30, 30));
    }

    @Test
    public void glitchSlidesRowBandsSideways() throws Exception {
        EffectActivity a = open();
        choose(a, "GL-1");
        Bitmap in = photo(), out = done(a, a.IvConfirm::performClick);
        // dx = round(0.04 * 200) = 8 px. A row counts as shifted when both (100, y) and (60, y)
        // equal the input 8 px to the right or 8 px to the left; otherwise (100, y) and (59, y)
        // must equal the input.
        int dx = Math.round(0.04f * 200), moved = 0;
        for (int y = 60; y < 140; y++) {
            int shift = out.getPixel(100, y) == in.getPixel(100 + dx, y) && out.getPixel(60, y) == in.getPixel(60 + dx, y) ? 1
                    : out.getPixel(100, y) == in.getPixel(100 - dx, y) && out.getPixel(60, y) == in.getPixel(60 - dx, y) ? 1 : 0;
            assertTrue(shift == 1 || (out.getPixel(100, y) == in.getPixel(100, y) && out.getPixel(59, y) == in.getPixel(59, y)));
            // Column 99 is the last white one, so a row whose band moved usually changes colour
            // there; at least one such row is required.
            moved += out.getPixel(99, y) != in.getPixel(99, y) ? 1 : 0;
        }
        assertTrue(moved > 0);
    }

    @Test
    public void chromaticDeviationSplitsRedAndBlueSideways() throws Exception {
        EffectActivity a = open();
        choose(a, "CA-2");
        Bitmap out = done(a, a.IvConfirm::performClick);
        // red comes from 4 px left, blue from 4 px right, mixed in at 60 %; green stays
        int left = out.getPixel(58, 100), right = out.getPixel(141, 100);
        // Worked at x = 58, beside the square: red comes from grey x = 54 and stays 150, and blue
        // comes from white x = 62, giving 0.4 * 150 + 0.6 * 255 = 213.
        assertEquals(150, Color.green(left));
        assertTrue(Color.blue(left) > 190 && Color.red(left) == 150);
        // At x = 141: red comes from yellow x = 137 and reaches 213, and blue comes from grey x =
        // 145 and stays 150.
        assertTrue(Color.red(right) > 190 && Color.blue(right) == 150);
    }

    @Test
    public void unpaidUserIsRefusedTheStoreEffectFetchedFromTheStore() throws Exception {
        Bitmap art = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.rgb(0, 0, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /effect/rainbow.png is served, with an 8x8 solid blue PNG; HttpServer answers 404
        // for paths outside its contexts.
        server.createContext("/effect/rainbow.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        EffectActivity a = open();
        a.openMore.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EffectStoreActivity.class.getName(), next.getComponent().getClassName());
        // Builds the store from the very intent the effect screen started, so it gets the same
        // extras.
        EffectStoreActivity store = Robolectric.buildActivity(EffectStoreActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        store.storeList.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(store::isFinishing);
        assertTrue(new File(store.getFilesDir(), "effect_store/rainbow.png").isFile());
        // The fetched effect is listed at index 1 under the name "Store".
        assertEquals("Store", a.effectList_item.get(1).name);

        new File(a.getFilesDir(), "photoeffect.png").delete();
        a.IvConfirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With is_remove_ad unset, confirm neither finishes nor writes the output file and
        // broadcasts "show_prime_view" instead.
        assertFalse(a.isFinishing());
        assertFalse(new File(a.getFilesDir(), "photoeffect.png").exists());
        assertTrue(shadowOf(a).getBroadcastIntents().stream().anyMatch(i -> "show_prime_view".equals(i.getAction())));

        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("is_remove_ad", true).apply();
        Bitmap out = done(a, a.IvConfirm::performClick);
        // (120, 120) is yellow in the input, with blue 0, so blue above 150 shows the store effect
        // was applied.
        assertTrue(Color.blue(out.getPixel(120, 120)) > 150);
    }

    @Test
    public void vagueActivityOpensWithTheEditorsInput() throws Exception {
        EffectActivity.sourceBitmap = photo();
        // VagueActivity reads the same static sourceBitmap as EffectActivity.
        VagueActivity a = Robolectric.buildActivity(VagueActivity.class).setup().get();
        await(() -> a.basicAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertTrue(a.vagueView.isShown());
        a.basicRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping row 1 sets effect type 12, whose output is then checked like the vignette:
        // unchanged centre and a corner darker than 120 red.
        assertEquals(12, a.vagueView.effectType);
        Bitmap out = done(a, a.processButton::performClick);
        assertEquals(photo().getPixel(100, 100), out.getPixel(100, 100));
        assertTrue(Color.red(out.getPixel(2, 2)) < 120);
    }

    @Test
    public void rotatingTheScreenKeepsThePhoto() throws Exception {
        EffectActivity.sourceBitmap = photo();
        // recreate() destroys and rebuilds the activity as a configuration change does, after
        // which original_bitmap must still hold the photo.
        EffectActivity a = Robolectric.buildActivity(EffectActivity.class).setup().recreate().get();
        assertFalse(a.isFinishing());
        assertEquals(photo().getPixel(100, 100), a.original_bitmap.getPixel(100, 100));
    }
}
