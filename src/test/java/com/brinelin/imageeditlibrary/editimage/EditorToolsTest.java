/*
 * Opens each editing tool from the main menu on a synthetic striped photo, works it where needed,
 * commits, and checks the result through pixel statistics rather than exact images. The helpers
 * share one flow: open loads the photo and waits, tool clicks a menu label and idles, commit
 * clicks the commit button and waits for mode 0, and mean, contrast and drag measure or drive the
 * image. A local HTTP server stands in for the download host, which the code under test reads from
 * the app.download.host system property. PrimeEditor runs the same editor under another package
 * name to check that premium frames are locked.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.ui.TextPiece;
import com.s.camera.v2.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.base.common.save.SaveDialog;

/** The editor's tools, each opened from the menu on a striped test photo and committed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Used for the files directory and the broadcasts the application recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the download test; tearDown stops it when set.
     */
    private HttpServer server;

    /** The editor as a prime build of the app runs it: builds differ by package name alone. */
    public static class PrimeEditor extends EditImageActivity {
        /**
         * Changing only getPackageName is enough for the editor to treat itself as the prime
         * build.
         */
        @Override
        public String getPackageName() {
            return "com.s.camera.prime";
        }
    }

    @After
    public void tearDown() {
        // The property is cleared so a later test never points at this test's server.
        System.clearProperty("app.download.host");
        if (server != null) {
            // Stopping with delay 0 closes the server at once.
            server.stop(0);
        }
    }

    /**
     * Polls up to 300 rounds, each advancing the main looper 100 ms and sleeping 10 ms for worker
     * threads; the supplier is read again at the end.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A 240x160 photo of 8 px black and white stripes, its right quarter blue. */
    private String photo() throws Exception {
        // Pixels are set one by one, so every stripe edge is exact before the PNG is written.
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 160; y++) {
                // x / 8 % 2 alternates every 8 px: x 0..7 black, 8..15 white, and so on; x from
                // 180 to 239 is the blue quarter.
                bitmap.setPixel(x, y, x >= 180 ? Color.BLUE : x / 8 % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(app.getFilesDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the editor as the gallery does and waits for the photo. */
    private <T extends EditImageActivity> T open(Class<T> type) throws Exception {
        // The type argument lets the same flow build the PrimeEditor subclass.
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.startEditor(gallery, photo(), "", 2, "single_image_to_edit");
        // The gallery's started intent is given to the requested activity class.
        T editor = Robolectric.buildActivity(type, shadowOf(gallery).getNextStartedActivity()).setup().get();
        waitFor(() -> editor.mainBitmap != null);
        return editor;
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tool(EditImageActivity editor, int name) {
        button(editor.mainMenuFragment.getView(), editor.getString(name)).performClick();
        // Idling lets the tool finish opening before the test works it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks commit, waits for the menu mode 0 to come back, then runs 300 ms more of posted work
     * so delayed updates after applying have happened.
     */
    private static void commit(EditImageActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btn_commit).performClick();
        // Applying can run in the background, so the return to mode 0 is polled.
        waitFor(() -> editor.mode == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Mean brightness of a rectangle on a 0..255 scale, averaging R, G and B over w x h pixels;
     * all white gives 255 and all black 0.
     */
    private static double mean(Bitmap b, int x0, int y0, int w, int h) {
        // A long keeps the sum of up to 765 per pixel from overflowing on large areas.
        long sum = 0;
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                int c = b.getPixel(x, y);
                sum += Color.red(c) + Color.green(c) + Color.blue(c);
            }
        }
        // Example: a 16x16 square with half black and half white pixels gives 128 x 765 / (3 x
        // 256) = 127.5.
        return sum / (3.0 * w * h);
    }

    /** Brightest less darkest green along row y of the striped part. */
    private static int contrast(Bitmap b, int y) {
        // Starts at the extremes so the first pixel sets both.
        int min = 255;
        int max = 0;
        // For width 240 the scan covers x 16..163, inside the stripes and clear of the image edge
        // and the blue quarter (x from 180).
        for (int x = 16; x < b.getWidth() * 3 / 4 - 16; x++) {
            min = Math.min(min, Color.green(b.getPixel(x, y)));
            max = Math.max(max, Color.green(b.getPixel(x, y)));
        }
        return max - min;
    }

    /**
     * A straight drag in 10 equal steps, 1 ms apart, between the down and up events.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Step i sits at i/10 of the way, so the last move lands on the end point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The up event comes 1 ms after the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void cropToOneToOneGivesASquare() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        int height = editor.mainBitmap.getHeight();
        tool(editor, R.string.crop);
        // The 1:1 ratio button in the crop tool.
        button(editor.cropFragment.getView(), "1:1").performClick();
        commit(editor);
        // The height is kept (within 1 px) and the width shrinks to it, so the square comes from
        // cutting width.
        assertEquals(height, editor.mainBitmap.getHeight(), 1);
        // Square within 1 px after rounding.
        assertEquals(editor.mainBitmap.getWidth(), editor.mainBitmap.getHeight(), 1);
    }

    @Test
    public void rotateByNinetySwapsWidthAndHeight() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        // The width to height ratio before rotating, to compare with height to width after.
        float ratio = (float) editor.mainBitmap.getWidth() / editor.mainBitmap.getHeight();
        tool(editor, R.string.rotate);
        button(editor.rotateFragment.getView(), "+90°").performClick();
        commit(editor);
        // After +90 degrees the sides swap, so the new height over width equals the old width over
        // height within 0.05.
        assertEquals(ratio, (float) editor.mainBitmap.getHeight() / editor.mainBitmap.getWidth(), 0.05f);
        // the blue quarter was on the right and is now at the bottom
        assertEquals(Color.BLUE, editor.mainBitmap.getPixel(editor.mainBitmap.getWidth() / 2, editor.mainBitmap.getHeight() - 3), 0x202020);
    }

    @Test
    public void twoViewMirrorShowsTheImageBesideItsMirrorImage() throws Exception {
        // The mirror tool is committed with its default two-view layout.
        EditImageActivity editor = open(EditImageActivity.class);
        tool(editor, R.string.mirror);
        commit(editor);
        Bitmap result = editor.mainBitmap;
        int y = result.getHeight() / 2;
        // The blue right quarter of the source meets its mirror in the middle, so a pixel just
        // left of centre is blue.
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() / 2 - 2, y), 0x202020);
        // Every 7th column is compared with its mirror column; the blue channel must match within
        // 40.
        for (int x = 0; x < result.getWidth(); x += 7) {
            // The blue channel separates the blue quarter from the black and white stripes.
            assertEquals(Color.blue(result.getPixel(x, y)), Color.blue(result.getPixel(result.getWidth() - 1 - x, y)), 40);
        }
    }

    @Test
    public void moreBrightnessRaisesTheMean() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        double before = mean(editor.mainBitmap, 0, 0, editor.mainBitmap.getWidth(), editor.mainBitmap.getHeight());
        tool(editor, R.string.adjust);
        // The brightness bar of the adjust tool.
        SeekBar brightness = editor.colorMatrixFragment.brightnessBar;
        brightness.setProgress(160);
        // setProgress from code is not treated as user input here, so the listener is called by
        // hand with fromUser true to apply the change.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 160, true);
        commit(editor);
        // Raising the bar to 160 must lift the mean by more than 30.
        assertTrue(mean(editor.mainBitmap, 0, 0, editor.mainBitmap.getWidth(), editor.mainBitmap.getHeight()) > before + 30);
    }

    @Test
    public void tiltShiftBlursTheEdgesAndKeepsTheCentre() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        // The reference to the bitmap before applying, for comparing contrast.
        Bitmap before = editor.mainBitmap;
        tool(editor, R.string.tilt_shift);
        commit(editor);
        Bitmap after = editor.mainBitmap;
        int h = after.getHeight();
        // The middle row stays sharp: black and white stripes still span about 255 in green.
        assertEquals(255, contrast(after, h / 2), 10);
        // Rows near the top and bottom are blurred to under a third of their old contrast.
        assertTrue(contrast(after, 1) < contrast(before, 1) / 3);
        assertTrue(contrast(after, h - 2) < contrast(before, h - 2) / 3);
    }

    @Test
    public void cancellingTheTextToolDropsItsNewPieceAndKeepsCommittedText() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        // Opening text gives a selected piece whose text is set to "kept" and committed.
        tool(editor, R.string.text);
        editor.textStickerView.selectedText.editText.setText("kept");
        commit(editor);
        tool(editor, R.string.text);
        // Add creates a new piece during the second opening; exit must drop it.
        button(editor.addTextFragment.getView(), "Add").performClick();
        editor.findViewById(R.id.btn_exit).performClick();
        waitFor(() -> editor.mode == 0);
        // Only the committed piece stays, with its text.
        assertEquals(1, editor.textStickerView.getChildCount());
        assertEquals("kept", ((TextPiece) editor.textStickerView.getChildAt(0)).getText());
    }

    @Test
    public void vignetteDarkensTheCorners() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        // The reference to the bitmap before applying, for comparing the corners and centre.
        Bitmap before = editor.mainBitmap;
        int w = before.getWidth();
        int h = before.getHeight();
        tool(editor, R.string.vignette);
        commit(editor);
        Bitmap after = editor.mainBitmap;
        // The 16x16 top-left and bottom-right corners must each lose more than 20 in mean.
        assertTrue(mean(after, 0, 0, 16, 16) < mean(before, 0, 0, 16, 16) - 20);
        assertTrue(mean(after, w - 16, h - 16, 16, 16) < mean(before, w - 16, h - 16, 16, 16) - 20);
        // The centre 16x16 keeps its mean within 3.
        assertEquals(mean(before, w / 2 - 8, h / 2 - 8, 16, 16), mean(after, w / 2 - 8, h / 2 - 8, 16, 16), 3);
    }

    @Test
    public void aDoodleStrokeLandsInThePixels() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        tool(editor, R.string.doodle);
        // The bitmap's rectangle on screen, so the drag is placed over the image.
        RectF shown = editor.mainImage.getBitmapRect();
        // A horizontal stroke through the middle row, 5 px in from each side.
        drag(editor.doodleView, shown.left + 5, shown.centerY(), shown.right - 5, shown.centerY());
        commit(editor);
        Bitmap result = editor.mainBitmap;
        int red = 0;
        for (int x = 0; x < result.getWidth(); x++) {
            int c = result.getPixel(x, result.getHeight() / 2);
            // A pixel counts as stroke red when red is above 200 and green and blue are under 60.
            red += Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60 ? 1 : 0;
        }
        // More than three quarters of the middle row must be red.
        assertTrue(red > result.getWidth() * 3 / 4);
        // Pixel (2,2) is in the first black stripe and far from the stroke, so it stays black.
        assertEquals(Color.BLACK, result.getPixel(2, 2), 0x101010);
    }

    /**
     * Builds a frame zip in memory with left.png and right.png, each a 10x40 green PNG.
     */
    private static byte[] frameZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip writes its central directory, so the bytes are only complete after this
        // block.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[]{"left.png", "right.png"}) {
                Bitmap piece = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
                piece.eraseColor(Color.GREEN);
                zip.putNextEntry(new ZipEntry(name));
                // compress writes into the open entry of the zip stream.
                piece.compress(Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
        // The served body of the fake download.
        return bytes.toByteArray();
    }

    /**
     * Returns the icon view of the frame list item at a position.
     */
    private static View frameItem(EditImageActivity editor, int position) {
        RecyclerView list = editor.clipboardFrameFragment.recyclerView;
        // The list is measured and laid out by hand at 2000x200, so items get view holders;
        // without layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        // The click target is the icon inside the item.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.icon);
    }

    @Test
    public void aFrameDownloadedFromTheServerOverlaysTheImage() throws Exception {
        byte[] zip = frameZip();
        String[] asked = new String[1];
        // Port 0 lets the system pick a free loopback port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request records its path and gets the zip with status 200.
        server.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().getPath();
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        // The editor takes its download host from this property.
        System.setProperty("app.download.host", "http://127.0.0.1:" + server.getAddress().getPort());

        EditImageActivity editor = open(EditImageActivity.class);
        tool(editor, R.string.clipboard_frame);
        // Gives the frame list time to load before an item is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        frameItem(editor, 1).performClick();
        // The folder the frame is unpacked into under the app's external files directory.
        File folder = new File(editor.getExternalFilesDir(null), "PhotoEditor/Cartoon_Frame_2");
        // Both the unpacked file and the selection must be in place before the frame is checked.
        waitFor(() -> new File(folder, "left.png").exists() && editor.clipboardFrameFragment.selectedPosition == 1);
        assertEquals("/photo_editor/resource/s20_camera/Clipboard/frame_cartoon_1.zip", asked[0]);
        // The downloaded zip is removed after unpacking.
        assertFalse(new File(editor.getExternalFilesDir(null), "PhotoEditor/download_frame_1.zip").exists());

        // The frame is drawn by this view on top of the image, so it is rendered on its own.
        View frame = editor.puzzleView;
        Bitmap drawn = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(drawn));
        RectF shown = editor.mainImage.getBitmapRect();
        // Green at both sides of the image's rectangle comes from the left and right frame pieces.
        assertEquals(Color.GREEN, drawn.getPixel((int) shown.left + 2, (int) shown.centerY()));
        assertEquals(Color.GREEN, drawn.getPixel((int) shown.right - 2, (int) shown.centerY()));
        // The middle of the frame is transparent, so the photo shows through.
        assertEquals(Color.TRANSPARENT, drawn.getPixel((int) shown.centerX(), (int) shown.centerY()));

        // the frame alone, applied and saved, is in the saved JPEG
        Robolectric.setupContentProvider(EditImageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        // The media provider is registered only now because this test saves; then the frame is
        // applied.
        commit(editor);
        // the frame comes back 500 ms after apply
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The save dialog opens; its save button is clicked with its default choices.
        editor.findViewById(R.id.save_btn).performClick();
        ((SaveDialog) ShadowDialog.getLatestDialog()).saveButton.performClick();
        // peek leaves the intent in the queue, so waitFor can read it more than once; it is then
        // taken once.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("extra_output"));
        // The left edge at mid height must hold the frame's green.
        int edge = saved.getPixel(2, saved.getHeight() / 2);
        // Channel limits are used since the saved file is a JPEG and colours drift.
        assertTrue(Color.green(edge) > 200 && Color.red(edge) < 60 && Color.blue(edge) < 60);
    }

    @Test
    public void flareCancelLeavesThePhotoAndApplyChangesIt() throws Exception {
        EditImageActivity editor = open(EditImageActivity.class);
        Bitmap before = editor.mainBitmap;
        // Exit is tried first, so "before" is still the opened bitmap when commit is checked.
        for (int button : new int[]{R.id.btn_exit, R.id.btn_commit}) {
            tool(editor, R.string.flare);
            // The drag from (10,10) to the view's centre places the flare.
            drag(editor.flareView, 10, 10, editor.flareView.getWidth() / 2f, editor.flareView.getHeight() / 2f);
            editor.findViewById(button).performClick();
            waitFor(() -> editor.mode == 0);
            // Exit must leave a bitmap with the same pixels as before; commit must change them.
            assertEquals(button == R.id.btn_exit, before.sameAs(editor.mainBitmap));
        }
    }

    @Test
    public void aPremiumFrameStopsAnUnpaidUser() throws Exception {
        // The prime package name makes the flower frames premium.
        EditImageActivity editor = open(PrimeEditor.class);
        tool(editor, R.string.clipboard_frame);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The flower tab holds the premium frames.
        editor.clipboardFrameFragment.flowerTab.performClick();
        frameItem(editor, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The locked frame sends the show_prime_view broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "show_prime_view".equals(i.getAction())));
        // No dialog opens.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // Nothing is selected, so the position stays -1.
        assertEquals(-1, editor.clipboardFrameFragment.selectedPosition);
    }
}
