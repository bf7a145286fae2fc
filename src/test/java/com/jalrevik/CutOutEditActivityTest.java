/*
 * Runs CutOutEditActivity on a synthetic photo through an automatic cut-out, one manual erase
 * stroke, an undo and a save, then checks the pixels written to cutout_temp.png. The activity
 * takes its input from static fields set before it is built, and the test waits for its background
 * work by polling the main looper. A second case saves with no bitmap and expects the error toast,
 * no file, and the activity left open.
 */
package com.jalrevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutEditActivityTest {

    /**
     * The static source, result and rotation fields must be set before the controller is built.
     * Advancing the main looper by 600 ms lets messages posted with delays up to that run before
     * the test touches the views.
     */
    private CutOutEditActivity start(Bitmap source) {
        CutOutEditActivity.sourceBitmap = source;
        CutOutEditActivity.resultBitmap = source;
        CutOutEditActivity.imageRotation = 0;
        ActivityController<CutOutEditActivity> controller = Robolectric.buildActivity(CutOutEditActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return controller.get();
    }

    /**
     * Polls up to 200 times with 50 ms real sleeps, about 10 s, so background threads can finish
     * while main-thread messages are drained. One last idle runs anything posted by the final
     * step. It returns quietly on timeout and leaves the assertions to fail.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(DrawViewEdit view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void autoCutOutEraseUndoSaveWritesTransparentBackground() throws Exception {
        // Builds a white 200 × 200 picture with a red disc of radius 60 at the centre. Corner (5,
        // 5) lies about 134 px from the centre, well outside the disc.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawCircle(100, 100, 60, red);
        CutOutEditActivity activity = start(photo);
        DrawViewEdit view = activity.drawView;

        activity.autoLayout.performClick();
        idleUntil(() -> activity.autoBtn.isActivated());
        assertEquals(1, view.undoList.size());
        // A pixel value of 0 means all channels, alpha included, are zero.
        assertEquals(0, view.currentBitmap.getPixel(5, 5));

        // One erase stroke across the middle of the picture.
        activity.manualLayout.performClick();
        float y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, 0, y);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth(), y);
        touch(view, MotionEvent.ACTION_UP, view.getWidth(), y);
        Bitmap erased = view.currentBitmap;
        assertEquals(0, Color.alpha(erased.getPixel(erased.getWidth() / 2, erased.getHeight() / 2)));
        assertEquals(2, view.undoList.size());

        // Undo must drop the erase and return the cut-out with its centre still red.
        activity.undoLayout.performClick();
        Bitmap restored = view.currentBitmap;
        assertEquals(Color.RED, restored.getPixel(restored.getWidth() / 2, restored.getHeight() / 2));

        activity.saveBtn.performClick();
        File out = new File(activity.getFilesDir(), "cutout_temp.png");
        idleUntil(out::exists);
        idleUntil(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingWithNothingLoadedShowsTheErrorAndStays() throws Exception {
        CutOutEditActivity activity = start(null);
        activity.saveBtn.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(new File(activity.getFilesDir(), "cutout_temp.png").exists());
        assertFalse(activity.isFinishing());
    }
}
