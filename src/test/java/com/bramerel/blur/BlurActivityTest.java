/*
 * Robolectric tests that drive the blur screen through its buttons and judge the saved image by
 * its pixels. Each test puts a striped photo in the static BlurActivity.inputBitmap, builds the
 * activity and picks a mode. commit then presses the commit button, waits for the activity to
 * finish, checks the result path in the default shared preferences and decodes the file. The fine
 * grey background stripes show whether the background was smoothed, and the coarse red and yellow
 * stripes of the centre square show whether the subject stayed sharp. One test goes from the home
 * screen through the picker and editor into this screen, and back to a saved file.
 */
package com.bramerel.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.EditImageActivityTest;
import com.camera.function.main.homepage.CameraHomePageActivity;
import com.gallery.imageselector.FakeMediaStore;
import com.image.singleselector.ImageProductionActivity;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.base.common.save.SaveDialog;

/**
 * Native graphics mode makes setPixel, getPixel, compress and decoding work on real pixel data,
 * and every assertion here depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {

    /** A prime variant: the package name is all that tells the variants apart. */
    public static class PrimeBlurActivity extends BlurActivity {
        /**
         * This override is the only difference from BlurActivity. The unpaid-user test relies on
         * it to show the prime icon and refuse the gated mode.
         */
        @Override
        public String getPackageName() {
            return "com.s.camera.prime";
        }
    }

    // Grey stripes (2 px, 100/140) as background; the centre square has 8 px red/yellow stripes.
    static Bitmap photo(boolean vertical) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Background stripes are 2 px wide and change along x when vertical is true, along
                // y otherwise. At x 4 the index 4/2 = 2 is even, which gives red 100; at x 6 the
                // index 3 is odd, which gives 140. So an untouched pair differs by 40.
                boolean odd = ((vertical ? x : y) / 2) % 2 == 1;
                boolean subject = x >= 60 && x < 140 && y >= 60 && y < 140;
                // Subject stripes are 8 px wide. For x 100, 100/8 = 12 is even, so the pixel is
                // yellow with green 255; for x 108, 13 is odd, so it is red with green 0. The
                // tests read a green gap above 200 between these two pixels as a sharp subject.
                b.setPixel(x, y, subject ? (x / 8 % 2 == 1 ? Color.RED : Color.YELLOW) : odd ? Color.rgb(140, 140, 140) : Color.rgb(100, 100, 100));
            }
        }
        return b;
    }

    /**
     * The static input is set before the activity is built, so it is in place during creation. The
     * 400 ms idle then runs delayed main-thread work posted during setup.
     */
    static BlurActivity open(Class<? extends BlurActivity> type, Bitmap input) {
        BlurActivity.inputBitmap = input;
        BlurActivity activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    /**
     * Polls at most 400 times, idling the main looper and sleeping 25 ms each round, about 10 s in
     * all, so results posted from background threads get delivered. It returns silently on timeout
     * and leaves the failure to the caller's assertions. The final idle runs whatever was posted
     * just as the condition became true.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The name is the file the chosen mode is expected to write: blur.jpg for the AI and circle
     * modes, blur.png for the others here. Deleting it first stops a file left by an earlier
     * commit from passing the checks. Returns null if the file cannot be decoded.
     */
    static Bitmap commit(BlurActivity activity, String name) throws InterruptedException {
        File file = new File(activity.getFilesDir(), name);
        file.delete();
        activity.commitButton.performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(file.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("blur_result_file_path", null));
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The next screen that the activity starts, waiting for its timers and background work. */
    static Intent started(Activity activity) throws InterruptedException {
        // Each round moves the main looper clock on by 100 ms, so up to 30 s of timers can fire.
        // Returns null if nothing was started by then.
        Intent next = null;
        for (int i = 0; i < 300 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return next;
    }

    static int red(Bitmap b, int x, int y) {
        return Color.red(b.getPixel(x, y));
    }

    @Test
    public void aiModeKeepsTheSubjectSharpOnASmoothedBackground() throws Exception {
        BlurActivity activity = open(BlurActivity.class, photo(true));
        activity.aiButton.performClick();
        await(() -> activity.stopped && activity.autoBlurSeekbarLayout.isShown());
        Bitmap out = commit(activity, "blur.jpg");
        assertTrue(Color.green(out.getPixel(100, 100)) - Color.green(out.getPixel(108, 100)) > 200);
        // This background pair starts 40 apart, so a gap under 12 means it was smoothed.
        assertTrue(Math.abs(red(out, 4, 10) - red(out, 6, 10)) < 12);
        assertTrue(shadowOf(activity).getBroadcastIntents().stream().anyMatch(i -> "finish_blur_view".equals(i.getAction())));
    }

    @Test
    public void circleTiltShiftKeepsTheCentreAndBlursTheEdges() throws Exception {
        BlurActivity activity = open(BlurActivity.class, photo(true));
        activity.circleButton.performClick();
        Bitmap out = commit(activity, "blur.jpg");
        assertTrue(Color.green(out.getPixel(100, 100)) - Color.green(out.getPixel(108, 100)) > 200);
        assertTrue(Math.abs(red(out, 4, 0) - red(out, 6, 0)) < 12);
    }

    @Test
    public void motionBlursAlongItsDirectionOnly() throws Exception {
        BlurActivity activity = open(BlurActivity.class, photo(true));
        activity.dynamicButton.performClick();
        activity.firstSeekbar.setProgress(50);
        Bitmap across = commit(activity, "blur.png");
        // With stripes changing along x, the pair at x 4 and 6 is mixed to under 12 apart. With
        // stripes changing along y, the pair at y 4 and 6 stays over 30 apart. So at this setting
        // the blur runs along x only.
        assertTrue(Math.abs(red(across, 4, 10) - red(across, 6, 10)) < 12);

        activity = open(BlurActivity.class, photo(false));
        activity.dynamicButton.performClick();
        activity.firstSeekbar.setProgress(50);
        Bitmap along = commit(activity, "blur.png");
        assertTrue(Math.abs(red(along, 10, 4) - red(along, 10, 6)) > 30);
    }

    @Test
    public void lensAndRadialModes() throws Exception {
        // Committing without choosing a mode saves the default mode, which this test treats as
        // lens blur.
        Bitmap lens = commit(open(BlurActivity.class, photo(true)), "blur.png");
        assertTrue(Math.abs(red(lens, 4, 10) - red(lens, 6, 10)) < 12);
        BlurActivity activity = open(BlurActivity.class, photo(true));
        activity.radiationButton.performClick();
        Bitmap radial = commit(activity, "blur.png");
        // Radial blur leaves this subject pixel exactly as it was in the input, and the background
        // tolerance is looser: 20 instead of 12.
        assertEquals(photo(true).getPixel(104, 100), radial.getPixel(104, 100));
        assertTrue(Math.abs(red(radial, 4, 10) - red(radial, 6, 10)) < 20);
    }

    @Test
    public void homeBlurCardBlursThePickedPhotoIntoTheEditorWhichSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        String path = FakeMediaStore.install(new File(app.getExternalFilesDir(null), "DCIM/Camera"), 1).get(0);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo(true).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraHomePageActivity home = Robolectric.buildActivity(CameraHomePageActivity.class).setup().get();
        home.findViewById(R.id.homepage_blur).performClick();
        ImageProductionActivity picker = Robolectric.buildActivity(ImageProductionActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.findViewById(R.id.production_list);
        // The list is measured and laid out by hand so that the holder at position 0 exists;
        // before layout, findViewHolderForAdapterPosition finds none.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<EditImageActivity> editor = Robolectric.buildActivity(EditImageActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
        Intent next = started(editor.get());
        assertEquals(BlurActivity.class.getName(), next.getComponent().getClassName());
        // The photo handed to the blur screen is still unblurred: x 4 has red 100 and x 7 has red
        // 140.
        assertTrue(Math.abs(red(BlurActivity.inputBitmap, 4, 10) - red(BlurActivity.inputBitmap, 7, 10)) > 30);
        BlurActivity blur = Robolectric.buildActivity(BlurActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        commit(blur, "blur.png");

        // Pausing and resuming the editor is what brings the committed blur result into mainBitmap
        // here. The await gives that reload time to finish.
        editor.pause().resume();
        await(() -> Math.abs(red(editor.get().mainBitmap, 4, 10) - red(editor.get().mainBitmap, 7, 10)) < 12);
        assertTrue(Math.abs(red(editor.get().mainBitmap, 4, 10) - red(editor.get().mainBitmap, 7, 10)) < 12);
        Robolectric.setupContentProvider(EditImageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        editor.get().findViewById(R.id.save_btn).performClick();
        ((SaveDialog) ShadowDialog.getLatestDialog()).saveButton.performClick();
        File saved = new File(started(editor.get()).getStringExtra("extra_output"));
        assertTrue(saved.getPath(), saved.getPath().contains("DCIM") && BitmapFactory.decodeFile(saved.getPath()) != null);
    }

    @Test
    public void unpaidUserOnAPrimeVariantIsRefusedTheGatedMode() throws Exception {
        BlurActivity activity = open(PrimeBlurActivity.class, photo(true));
        assertTrue(activity.radiationPrimeIcon.isShown());
        activity.dynamicButton.performClick();
        // The file is deleted first, so the later check proves that the refused commit wrote
        // nothing. Meanwhile an alert dialog appears and the activity stays open.
        new File(activity.getFilesDir(), "blur.png").delete();
        activity.commitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
        assertFalse(new File(activity.getFilesDir(), "blur.png").exists());

        // Setting is_remove_ad marks the user as paid, after which the same commit on the same
        // activity succeeds.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_remove_ad", true).apply();
        assertNotNull(commit(activity, "blur.png"));
    }
}
