/*
 * Drives the collage screen as a user would, using three solid-colour photos, and checks the
 * pixels it draws and saves. open writes the photos to files, starts the screen with their paths,
 * lays its window out at 480 x 800 and idles. Later steps read cell bounds from the PuzzleView in
 * view coordinates and subtract the content rectangle's origin to reach image coordinates. A save
 * is read back through the output path of the ShareActivity it starts. Without the prime
 * preference, a premium filter must instead broadcast show_prime_view and start nothing.
 */
package com.telvivo.photolib.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.s.camera.v2.R;
import com.telvivo.photolib.collage.fragment.FilterListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One colour per photo, in path order. A piece showing its own colour at its centre shows its
     * photo unfiltered in that cell.
     */
    private static final int[] COLORS = {0xFFC03020, 0xFF30A040, 0xFF3050C0};

    private PuzzleActivity open() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Only the colour matters, so the size at which the cells show these 60 x 90 photos
            // does not affect the checks.
            Bitmap photo = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = new File(app.getFilesDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // The screen takes the photo paths under picture_data and their count under picture_size.
        Intent intent = new Intent(app, PuzzleActivity.class).putStringArrayListExtra("picture_data", paths).putExtra("picture_size", 3);
        ActivityController<PuzzleActivity> controller = Robolectric.buildActivity(PuzzleActivity.class, intent).setup();
        PuzzleActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The window is laid out at a fixed 480 x 800, so cell positions are the same on every
        // run.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The colour at the centre of piece i in an image of the collage. */
    private static int pieceColor(PuzzleActivity activity, Bitmap image, int i) {
        RectF cell = activity.puzzleView.bounds.get(i);
        // Subtracting the content origin turns view coordinates into image coordinates. A cell
        // centred at (120, 300) with content at (0, 60) is read at (120, 240).
        return image.getPixel((int) (cell.centerX() - activity.puzzleView.content.left), (int) (cell.centerY() - activity.puzzleView.content.top));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and then up at the same point, 50 ms apart, so the view sees a tap rather than a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper drain, about 5 seconds, so off-thread
        // work can finish and post back. On timeout it returns quietly, and the caller's
        // assertions fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void threePhotosFillTheTemplateCells() throws Exception {
        PuzzleActivity activity = open();
        Bitmap collage = activity.puzzleView.createBitmap();
        assertEquals(3, activity.puzzleView.bounds.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(COLORS[i], pieceColor(activity, collage, i));
        }
    }

    /** Taps piece 1 as the user, opens the filter tab and picks the second vintage filter (mono). */
    private FilterListFragment filterPieceOne(PuzzleActivity activity) throws Exception {
        RectF cell = activity.puzzleView.bounds.get(1);
        tap(activity.puzzleView, cell.centerX(), cell.centerY());
        // The tap must select piece 1 first, because the filter applies only to the selected
        // piece.
        assertEquals(1, activity.getSelectedIndex());
        activity.findViewById(R.id.puzzle_tab_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterListFragment panel = activity.filterFragment;
        panel.getView().findViewById(R.id.filters_vintage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = panel.filtersList;
        // The list is measured and laid out by hand so its view holders exist;
        // findViewHolderForAdapterPosition finds none before layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The filter's result replaces the piece's bitmap object, so a changed reference means the
        // filter has finished.
        await(() -> activity.pieceBitmaps.get(1) != activity.originalBitmaps.get(1));
        return panel;
    }

    private static int borderPixels(Bitmap image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            // Scans only the middle row. A pixel counts as border when all three channels are
            // above 230.
            int c = image.getPixel(x, image.getHeight() / 2);
            n += Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230 ? 1 : 0;
        }
        return n;
    }

    private Bitmap save(PuzzleActivity activity) {
        activity.findViewById(R.id.puzzle_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each save reads its own
        // ShareActivity launch.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return BitmapFactory.decodeFile(next.getStringExtra("extra_output"));
    }

    @Test
    public void aWiderBorderWidensTheGapsInTheSavedCollage() throws Exception {
        PuzzleActivity activity = open();
        int before = borderPixels(save(activity));
        activity.borderFragment.borderSeekBar.setProgress(40);
        int after = borderPixels(save(activity));
        // The row must gain more than 40 near-white pixels; on failure the message shows both
        // counts.
        assertTrue(before + " -> " + after, after > before + 40);
    }

    @Test
    public void aFilterOnTheSelectedPieceChangesOnlyThatPieceAndSaveWritesTheCollageSize() throws Exception {
        PuzzleActivity activity = open();
        // Setting is_prime_month in the default preferences file (package name plus _preferences)
        // marks the user as paid, so the premium filter is allowed.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("is_prime_month", true).commit();
        filterPieceOne(activity);
        Bitmap collage = activity.puzzleView.createBitmap();
        for (int i = 0; i < 3; i++) {
            int c = pieceColor(activity, collage, i);
            if (i == 1) {
                assertNotEquals(COLORS[1], c);
            } else {
                assertEquals(COLORS[i], c);
            }
        }
        // A copy, so offsetting it into image coordinates leaves the view's bounds untouched.
        RectF cell = new RectF(activity.puzzleView.bounds.get(1));
        cell.offset(-activity.puzzleView.content.left, -activity.puzzleView.content.top);
        Bitmap saved = save(activity);
        assertEquals(collage.getWidth(), saved.getWidth());
        assertEquals(collage.getHeight(), saved.getHeight());
        int mono = saved.getPixel((int) cell.centerX(), (int) cell.centerY());
        // Mono here means red, green and blue are within 8 of each other at the piece centre in
        // the saved file.
        assertTrue(Math.abs(Color.red(mono) - Color.blue(mono)) < 8 && Math.abs(Color.red(mono) - Color.green(mono)) < 8);
    }

    @Test
    public void anUnpaidUsersPremiumFilterStopsTheSave() throws Exception {
        PuzzleActivity activity = open();
        filterPieceOne(activity);
        activity.findViewById(R.id.puzzle_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        boolean primeShown = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            primeShown |= "show_prime_view".equals(sent.getAction());
        }
        assertTrue(primeShown);
        // No started activity and no saved path show that the save stopped before anything was
        // written.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.savedPath);
    }
}
