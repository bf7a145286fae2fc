/*
 * Robolectric tests of the double exposure editor: cutting the subject out and choosing a
 * background scenery. Also covered are blend modes and opacity, saving to the gallery, and the
 * paid lock on some blend modes. open goes through DoubleExposureActivity exactly as the picker
 * does, then builds the editor from the Intent it started. click waits out the editor's tap guard,
 * and Media stands in for the media store so the saved file can be opened and checked.
 */
package com.example.blendexposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExposureChangeActivityTest {

    /**
     * Its green of 60 is the value fed into the screen mix check.
     */
    static final int SUBJECT = Color.rgb(200, 60, 60);

    /**
     * The real sleep is always 20 ms whatever ms is; ms only sets how far the looper clock moves.
     */
    static void idle(long ms) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The gallery's media store: the one row inserted is a file in the cache folder. */
    public static class Media extends android.content.ContentProvider {
        /**
         * The file from the latest insert. It is static so a test can read it after saving, and
         * openFile opens this one file whatever Uri it gets.
         */
        public static File last;

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }

        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) {
            // RELATIVE_PATH is resolved under the cache folder, so the saved file's parent path
            // ends with that relative path.
            File dir = new File(getContext().getCacheDir(), v.getAsString(android.provider.MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            last = new File(dir, v.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
            // Always id 1, which is fine because openFile ignores the id.
            return android.content.ContentUris.withAppendedId(uri, 1);
        }

        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(last, android.os.ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A portrait: a red square on grey, opened as the picker's double exposure route opens it. */
    static ExposureChangeActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 100, 100));
        for (int y = 100; y < 200; y++) for (int x = 50; x < 150; x++) photo.setPixel(x, y, SUBJECT);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // DoubleExposureActivity receives the photo first and starts the editor with the same
        // input path; the loop waits up to 200 rounds for that start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoubleExposureActivity.class).putExtra("input_file_path", file.getPath());
        DoubleExposureActivity host = Robolectric.buildActivity(DoubleExposureActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(20);
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(file.getPath(), next.getStringExtra("input_file_path"));
        ExposureChangeActivity activity = Robolectric.buildActivity(ExposureChangeActivity.class, next).setup().get();
        // Gives the editor time to load and cut out the subject before tests touch it.
        idle(600);
        return activity;
    }

    static int centre(ExposureChangeActivity a) {
        // Renders the full composition and samples its middle pixel.
        Bitmap frame = a.exposureView.render();
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    static android.view.View item(androidx.recyclerview.widget.RecyclerView list, int position) {
        // Lays the list out at 1200×200 so the wanted row has a bound holder; without a layout
        // pass the lookup finds none.
        int w = android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY);
        list.measure(w, android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen ignores taps within 500 ms (wall clock) of the last one. */
    static void click(android.view.View view) throws InterruptedException {
        view.performClick();
        // 510 ms of real time puts the next tap past the 500 ms guard.
        Thread.sleep(510);
        idle(100);
    }

    @Test
    public void subjectIsCutOutAndScreenBrightensTheOverlapWhileOpacityZeroShowsTheBackground() throws Exception {
        ExposureChangeActivity a = open();
        // The cut-out is transparent at the grey corner and keeps the subject colour at its
        // centre.
        Bitmap subject = DoubleExposureActivity.sourceBitmap;
        assertEquals(0, Color.alpha(subject.getPixel(5, 5)));
        assertEquals(SUBJECT, subject.getPixel(subject.getWidth() / 2, subject.getHeight() / 2));

        click(a.backgroundBtn);
        // Background list item 2 shows SCENERY_IDS[1], which becomes the destination bitmap.
        click(item(a.backgroundFragment.list, 2));
        click(a.finishImage);
        int scenery = android.graphics.BitmapFactory.decodeResource(a.getResources(), BackgroundFragment.SCENERY_IDS[1]).getPixel(0, 0);
        assertEquals(scenery, a.exposureView.getDstBmp().getPixel(0, 0));

        click(a.modeBtn);
        // One press of the mode button leaves the view out of mode two.
        assertFalse(a.exposureView.isModeTwo);
        // Full opacity, so the centre shows the blend at full strength.
        a.opacitySeekBar.setProgress(255);
        int normal = centre(a);
        click(a.mixedBtn);
        click(item(a.mixedList, ExposureView.MIX_SCREEN));
        int screened = centre(a);
        int background = a.exposureView.getDstBmp().getPixel(a.exposureView.canvasWidth / 2, a.exposureView.canvasHeight / 2);
        // For the green channel, screen of the background's green with the subject's 60 must match
        // ExposureView.mix to within 2.
        assertEquals(ExposureView.mix(Color.green(background), 60, ExposureView.MIX_SCREEN), Color.green(screened), 2);
        // Screen never darkens: the result is at least the background and brighter than the normal
        // blend.
        assertTrue(Color.green(screened) > Color.green(normal) && Color.green(screened) >= Color.green(background));
        click(a.finishImage);
        // Finishing a tab with an allowed choice closes it, shown by −1.
        assertEquals(-1, a.currentTab);

        a.opacitySeekBar.setProgress(0);
        // At opacity 0 the subject vanishes and the centre is exactly the background.
        assertEquals(background, centre(a));
    }

    @Test
    public void saveWritesTheBlendIntoTheGallery() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        ExposureChangeActivity a = open();
        // Skips the save dialog and fixes the quality and format it would ask for, here Original
        // and .jpg.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("doubleexposure_save_dialog_need_show", false)
                .putString("doubleexposure_save_quality_without_show_save_dialog", "Original")
                .putString("doubleexposure_save_format_without_show_save_dialog", ".jpg").apply();
        click(a.saveButton);
        // Polls up to 100 × 50 ms for the save to start the share screen.
        for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) idle(50);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertNotNull(share);
        File saved = Media.last;
        assertTrue(saved.getParent().endsWith("DCIM/s camera 2") && share.getStringExtra("extra_output").endsWith(saved.getName()));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start marker, so the .jpg choice was honoured.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        assertEquals(a.exposureView.getWidth(), ExposureChangeActivity.snapshotBitmap.getWidth());
        // The snapshot matches the view's width and one of its rendered pixels.
        assertEquals(a.exposureView.render().getPixel(40, 40), ExposureChangeActivity.snapshotBitmap.getPixel(40, 40));
    }

    @Test
    public void unpaidUserCannotApplyAPrimeMixUntilPaid() throws Exception {
        ExposureChangeActivity a = open();
        click(a.mixedBtn);
        // LOCKED_FROM is the first item that needs payment.
        click(item(a.mixedList, MixedAdapter.LOCKED_FROM));
        click(a.finishImage);
        // The tab stays open and a show_prime_view broadcast asks for payment.
        assertEquals(1, a.currentTab);
        assertTrue(shadowOf(a).getBroadcastIntents().stream().anyMatch(i -> "show_prime_view".equals(i.getAction())));

        // Once marked paid, finishing the same tab applies the locked mode.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("is_remove_ad", true).apply();
        click(a.finishImage);
        assertEquals(-1, a.currentTab);
        assertEquals(MixedAdapter.LOCKED_FROM, a.mode);
    }
}
