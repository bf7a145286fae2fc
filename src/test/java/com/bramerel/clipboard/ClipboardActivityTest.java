/*
 * Robolectric tests drive ClipboardActivity through its views and fragments and check the
 * resulting bitmaps, stickers, saved files and started activities. Each test first writes a
 * striped photo to the cache, opens the activity on it and polls the main looper until the photo
 * appears as a sticker. Frame tests start a local HTTP server that returns one zip of coloured
 * frame pieces and point FilterShop at it through a system property. The static crop flags, the
 * cached bitmap, that property and the server are all reset after every test, so no test leaks
 * state into the next.
 */
package com.bramerel.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clipboard.ui.StickerDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipboardActivityTest {

    /** Stripes: blurring changes every pixel's neighbourhood. */
    static String photo() throws Exception {
        // Stripes are 12 px wide, starting with blue: x 0..11 is blue and x 12..23 is yellow, so x
        // = 12 is always yellow.
        Bitmap b = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 320; y++) {
            for (int x = 0; x < 240; x++) {
                b.setPixel(x, y, (x / 12) % 2 == 0 ? Color.BLUE : Color.YELLOW);
            }
        }
        // Each call overwrites the same file, so every test reads an identical photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 200 rounds of 25 ms, about five seconds. It does not fail on timeout;
        // the caller's assertions catch that.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle runs anything posted during the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept static so a test can pause and resume the same activity that open() created.
     */
    static ActivityController<ClipboardActivity> controller;

    static ClipboardActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipboardActivity.class);
        // The activity is given the action "null" and the photo path as the "file_path" extra.
        intent.setAction("null");
        intent.putExtra("file_path", photo());
        controller = Robolectric.buildActivity(ClipboardActivity.class, intent).setup();
        ClipboardActivity activity = controller.get();
        // Returning only after a sticker exists means the photo has been loaded off the main
        // thread before any test touches it.
        await(() -> activity.stickerView.getStickerCount() > 0);
        return activity;
    }

    /** A photo-editor build: the package name is all that tells the variants apart. */
    public static class PhotoEditorClipboard extends ClipboardActivity {
        /**
         * Overriding only getPackageName is enough to make the activity take its photo-editor code
         * paths.
         */
        @Override
        public String getPackageName() {
            return "com.s.photoeditor";
        }
    }

    private HttpServer server;

    @After
    public void tearDown() {
        // These statics survive between tests, and the crop tests set them before the activity is
        // built.
        ClipboardActivity.cropPending = false;
        ClipboardActivity.cachedBitmap = null;
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Encodes a solid-colour bitmap of the given size as PNG bytes.
     */
    static byte[] png(int color, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Serves every frame zip: red left/top pieces and green right/bottom pieces. */
    void serveFrames() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            String[] names = {"left.png", "right.png", "top.png", "bottom.png"};
            for (int i = 0; i < names.length; i++) {
                out.putNextEntry(new ZipEntry(names[i]));
                // Even indices are red and odd are green, so left and top are red while right and
                // bottom are green. The first two pieces are 10x60 and the last two are 60x10.
                out.write(png(i % 2 == 0 ? Color.RED : Color.GREEN, i < 2 ? 10 : 60, i < 2 ? 60 : 10));
            }
        }
        byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free port; the real port is read back when the property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The server ignores the path and returns the same zip for any request.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void pickFrame(ClipboardActivity activity, int position) throws Exception {
        // Opens the frame panel first, and the idle lets its fragment attach before the item
        // click.
        activity.bottomLayout5.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.frameFragment.onItemClick(position);
        // Waits until the fragment reports this position as selected, which follows the download
        // of that frame's zip.
        await(() -> activity.frameFragment.selectedPosition == position);
    }

    @Test
    public void blurChangesTheBackgroundAndKeepsTheSticker() throws Exception {
        ClipboardActivity activity = open();
        StickerDrawable sticker = (StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable();
        // A fresh sticker is expected to start with a border width of 50.
        assertEquals(50, sticker.borderWidth);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.opacitySeekBar).getOnSeekBarChangeListener();
        // At progress 0 the background is not blurred: x = 12 lies in the first yellow stripe.
        activity.opacitySeekBar.setProgress(0);
        listener.onStopTrackingTouch(activity.opacitySeekBar);
        assertEquals(Color.YELLOW, activity.displayBitmap.getPixel(12, 160));
        activity.opacitySeekBar.setProgress(100);
        listener.onStopTrackingTouch(activity.opacitySeekBar);
        int changed = 0;
        // Samples x = 96..143, four 12 px stripes. More than 30 of these 48 pixels must differ
        // from the working bitmap once blurred.
        for (int x = 0; x < 48; x++) {
            if (activity.displayBitmap.getPixel(x + 96, 160) != activity.workingBitmap.getPixel(x + 96, 160)) changed++;
        }
        assertTrue(changed > 30);
        // The sticker keeps the sharp stripes, blue at x = 0 and yellow at x = 12, so only the
        // background is blurred.
        assertEquals(Color.BLUE, sticker.bitmap.getPixel(0, 0));
        assertEquals(Color.YELLOW, sticker.bitmap.getPixel(12, 0));
    }

    @Test
    public void blurSeekBarBlursTheBackgroundAfterTheFirstLoad() throws Exception {
        ClipboardActivity activity = open();
        activity.opacitySeekBar.setProgress(100);
        shadowOf(activity.opacitySeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.opacitySeekBar);
        // Radius 25 on the 30 px wide copy smooths the blue and yellow 12 px stripes out.
        int min = 255, max = 0;
        // Blue is 255 in blue stripes and 0 in yellow ones, so an unblurred row would span 255.
        // After blurring, the span must stay under 100.
        for (int x = 0; x < 240; x++) {
            int blue = Color.blue(activity.displayBitmap.getPixel(x, 160));
            min = Math.min(min, blue);
            max = Math.max(max, blue);
        }
        assertTrue(max - min < 100);
    }

    @Test
    public void borderMenuWithNoStickerLeftOpensThePanel() throws Exception {
        ClipboardActivity activity = open();
        // Deletes the only sticker before opening the border menu, so the panel must open with no
        // sticker present.
        activity.menuStickerDelete.performClick();
        activity.colorLayout1.performClick();
        // Advancing the clock 300 ms lets delayed tasks, such as panel animations, run before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(android.view.View.VISIBLE, activity.borderContainer.getVisibility());
    }

    @Test
    public void roundedShapeLeavesARoundedCopyOfThePhotoInTheSticker() throws Exception {
        ClipboardActivity activity = open();
        Bitmap photo = ((StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable()).originalBitmap;
        activity.colorLayout2.performClick();
        // Pausing mimics the editor going to the background while the shape screen is in front.
        controller.pause();
        ClipboardShapeActivity shape = Robolectric.buildActivity(ClipboardShapeActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The shape buttons are the second child of the parent that holds itemLayout; index 2 must
        // be "Rounded".
        ViewGroup buttons = (ViewGroup) ((ViewGroup) shape.itemLayout.getParent()).getChildAt(1);
        assertEquals("Rounded", ((Button) buttons.getChildAt(2)).getText().toString());
        buttons.getChildAt(2).performClick();
        // After choosing "Rounded", clicks the child at index SHAPES.length, the one right after
        // the shape buttons.
        buttons.getChildAt(ClipboardShapeActivity.SHAPES.length).performClick();
        await(shape::isFinishing);
        controller.resume();
        Bitmap shaped = ((StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable()).bitmap;
        // A pixel at (1,1) sits in a rounded corner, so it must be fully transparent.
        assertEquals(0, Color.alpha(shaped.getPixel(1, 1)));
        int w = photo.getWidth(), h = photo.getHeight();
        // The middle row, sampled every 5 px, must match the original photo exactly.
        for (int x = 0; x < w; x += 5) {
            assertEquals(photo.getPixel(x, h / 2), shaped.getPixel(x, h / 2));
        }
    }

    @Test
    public void solidColourReplacesTheBackground() throws Exception {
        ClipboardActivity activity = open();
        activity.bgButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks colour index 2 straight through the fragment's adapter listener; that entry is
        // expected to be red.
        activity.bgFragment.colorAdapter.listener.onItemClick(2);
        assertEquals(Color.RED, activity.workingBitmap.getPixel(5, 5));
        // Checks the top centre of the display bitmap as well, because the sticker covers much of
        // the middle.
        assertEquals(Color.RED, activity.displayBitmap.getPixel(activity.displayBitmap.getWidth() / 2, 3));
        // Changing the background must leave the single photo sticker in place.
        assertEquals(1, activity.stickerView.getStickerCount());
    }

    @Test
    public void downloadedFrameAndStickerAreInTheSavedImage() throws Exception {
        serveFrames();
        ClipboardActivity activity = open();
        pickFrame(activity, 1);
        // The frame zip must be unpacked into the folder for frame 1 before saving.
        assertTrue(new File(activity.frameFragment.framePath(1), "left.png").isFile());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow resolver hands this stream to the activity when it writes the image with id
        // 1, so the saved bytes can be decoded here.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        // Turns off the save dialog so clicking save writes straight away.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("clipboard_save_dialog_need_show", false).apply();
        activity.saveButton.performClick();
        // Waits for both the written bytes and the next screen started after saving.
        await(() -> written.size() > 0 && shadowOf(activity).getNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertNotNull(saved);
        // Two pixels in from the left edge at mid-height lies in the red left frame piece.
        int edge = saved.getPixel(2, saved.getHeight() / 2);
        assertTrue(Color.red(edge) > 200 && Color.green(edge) < 60);
        int white = 0, blue = 0;
        for (int y = 0; y < saved.getHeight(); y++) for (int x = 0; x < saved.getWidth(); x++) {
            int c = saved.getPixel(x, y);
            if (Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230) white++;
            if (Color.blue(c) > 200 && Color.red(c) < 60) blue++;
        }
        // The sticker's white border and its sharp blue stripes; the blurred background has neither.
        assertTrue(white > 1000 && blue > 1000);
    }

    @Test
    public void unpaidUserCannotSaveAPremiumFrame() throws Exception {
        serveFrames();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditorClipboard.class);
        intent.putExtra("file_path", photo());
        ClipboardActivity activity = Robolectric.buildActivity(PhotoEditorClipboard.class, intent).setup().get();
        await(() -> activity.stickerView.getStickerCount() > 0);
        // Picks frame 2, which the photo-editor build treats as premium here.
        pickFrame(activity, 2);
        assertTrue(activity.clipActive);
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Saving must show a dialog and start no activity.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cropModeFromTheEditorWritesClipboardPngAndFinishes() throws Exception {
        Bitmap photo = BitmapFactory.decodeFile(photo());
        // Both statics are set before the activity is built, with no photo path, so it starts in
        // crop mode on this bitmap.
        ClipboardActivity.cropPending = true;
        ClipboardActivity.cachedBitmap = photo;
        ClipboardActivity activity = Robolectric.buildActivity(ClipboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClipboardActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.stickerView.getStickerCount());
        File out = new File(activity.getFilesDir(), "clipboard.png");
        // In crop mode this icon writes files/clipboard.png, records its path in preferences,
        // broadcasts "finish_clipboard_view" and finishes.
        activity.colorIcon3.performClick();
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(out.getAbsolutePath(), PreferenceManager.getDefaultSharedPreferences(activity).getString("clipboard_result_file_path", null));
        assertNotNull(BitmapFactory.decodeFile(out.getAbsolutePath()));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "finish_clipboard_view".equals(i.getAction())));
    }

    @Test
    public void fourToThreeCropsAWidePhotoAtItsFullHeight() throws Exception {
        ClipboardActivity.cropPending = true;
        // A 640x360 photo is wider than 4:3.
        ClipboardActivity.cachedBitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        ClipboardActivity activity = Robolectric.buildActivity(ClipboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClipboardActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.bottomLayout2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.scaleFragment.select(4f / 3f);
        // Keeping the full height of 360 gives a width of 360 × 4 / 3 = 480.
        assertEquals(480, activity.workingBitmap.getWidth());
        assertEquals(360, activity.workingBitmap.getHeight());
    }
}
