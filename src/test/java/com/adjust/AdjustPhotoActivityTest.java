/*
 * Drives AdjustPhotoActivity end to end on the host. open seeds the static sourceBitmap and fakes
 * GL ES 2 support before starting the activity; brighten selects the brightness option and steps
 * its seek bar; done presses the done button, waits for the activity to finish, checks the
 * result-path preference and the finish broadcast, then decodes adjust.jpg. mean reduces a bitmap
 * to one average channel level so tests can compare lightness.
 */
package com.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustPhotoActivityTest {

    // Left half red, right half blue, as the editor's menu hands it over in sourceBitmap.
    static AdjustPhotoActivity open() {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                b.setPixel(x, y, x < 20 ? Color.rgb(200, 40, 40) : Color.rgb(40, 40, 200));
            }
        }
        AdjustPhotoActivity.sourceBitmap = b;
        // A device with OpenGL ES 2, as GPUImageView asks for (nothing is drawn on the host).
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // setup runs create, start and resume; the 400 ms idle then lets posted start-up work
        // finish.
        AdjustPhotoActivity activity = Robolectric.buildActivity(AdjustPhotoActivity.class).setup().get();
        idle(400);
        return activity;
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Bitmap done(AdjustPhotoActivity activity) throws InterruptedException {
        File file = new File(activity.getFilesDir(), "adjust.jpg");
        // Deleted first so the decoded file is the one this click wrote.
        file.delete();
        activity.doneButton.performClick();
        // Each round runs due main-thread tasks and sleeps 20 ms of real time; if 300 rounds pass
        // without finishing, the next assertion fails.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            idle(10);
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(file.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("adjust_result_file_path", null));
        assertTrue(shadowOf(activity).getBroadcastIntents().stream().anyMatch(i -> "finish_adjustphoto_view".equals(i.getAction())));
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    static float mean(Bitmap b) {
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                sum += Color.red(c) + Color.green(c) + Color.blue(c);
            }
        }
        // Dividing by 3 times the pixel count gives the mean channel level; for the seed image
        // every pixel sums to 280, giving about 93.3.
        return sum / (3f * b.getWidth() * b.getHeight());
    }

    static void brighten(AdjustPhotoActivity activity) {
        activity.brightnessOption.performClick();
        idle(10);
        for (int i = 0; i < 20; i++) {
            // Twenty DPAD_RIGHT presses bring brightnessValue to 20, so each press adds 1.
            activity.adjustSeekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        assertEquals(20f, activity.brightnessValue, 0f);
    }

    @Test
    public void raisedBrightnessIsWrittenBrighterOnDone() throws Exception {
        AdjustPhotoActivity activity = open();
        float before = mean(AdjustPhotoActivity.editedBitmap);
        brighten(activity);
        Bitmap out = done(activity);
        assertEquals(20, out.getWidth());
        assertTrue(mean(out) > before + 12);
    }

    @Test
    public void brightnessBakedByATabSwitchIsNotAddedAgainWhenTheOptionReopens() throws Exception {
        AdjustPhotoActivity activity = open();
        float before = mean(AdjustPhotoActivity.editedBitmap);
        brighten(activity);
        // Switching tabs applies the pending brightness to the image; the loop gives that work
        // time to complete.
        activity.hslTab.performClick();
        for (int i = 0; i < 50; i++) {
            idle(20);
            Thread.sleep(10);
        }
        activity.brightnessOption.performClick();
        idle(10);
        // Applying brightness twice would land near +40; the result must stay within 6 of +20.
        assertEquals(before + 20, mean(done(activity)), 6);
    }

    @Test
    public void hslSaturationOnTheRedRangeChangesRedPixelsOnly() throws Exception {
        AdjustPhotoActivity activity = open();
        activity.hslTab.performClick();
        idle(10);
        activity.hslSaturationSeekBar.setProgress(-100f);
        Bitmap out = done(activity);
        // In the 20-wide output, x 3 and x 16 correspond to source columns 6 and 32, one in the
        // red half and one in the blue half.
        int red = out.getPixel(3, 10), blue = out.getPixel(16, 10);
        // Red and green within 15 of each other means the red pixel has turned almost grey, while
        // the blue one keeps its colour.
        assertTrue(Math.abs(Color.red(red) - Color.green(red)) < 15);
        assertTrue(Color.blue(blue) > 180 && Color.red(blue) < 60);
    }

    @Test
    public void aCurvePointRaisesTheMappedTones() {
        AdjustPhotoActivity activity = open();
        activity.curveTab.performClick();
        idle(300);
        CurveView curve = activity.curveView;
        long t = SystemClock.uptimeMillis();
        // A tap at half width and a quarter of the height from the top adds a point mapping 128 to
        // about three quarters of 255, that is 191.
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, curve.getWidth() / 2f, curve.getHeight() / 4f, 0));
        curve.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, curve.getWidth() / 2f, curve.getHeight() / 4f, 0));
        assertEquals(191, curve.curveFilter.map(0, 128), 2);
        // The top end stays fixed at 255.
        assertEquals(255, curve.curveFilter.map(0, 255));
        assertTrue(mean(curve.curveFilter.apply(AdjustPhotoActivity.editedBitmap)) > mean(AdjustPhotoActivity.editedBitmap) + 15);
    }

    @Test
    public void cancelWritesNothing() {
        AdjustPhotoActivity activity = open();
        File file = new File(activity.getFilesDir(), "adjust.jpg");
        file.delete();
        brighten(activity);
        activity.cancelButton.performClick();
        // Half a second of looper time is enough for the cancel path to finish; no file or path
        // preference may appear.
        idle(500);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getBroadcastIntents().stream().anyMatch(i -> "finish_adjustphoto_view".equals(i.getAction())));
        assertFalse(file.exists());
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("adjust_result_file_path", null));
    }
}
