/*
 * Drives AdjustLegActivity on a generated photo saved as PNG and passed through input_path,
 * waiting for workBitmap before each test acts. The tests cover lengthening legs, slimming the
 * waist, step history, downloading a tattoo set from a local HTTP server named through
 * FilterShop.DOWNLOAD_HOST_PROPERTY, saving through SaveDialog, and clearing tattoo folders whose
 * file count is wrong. tearDown clears that property and stops the server so no later test reaches
 * it.
 */
package com.bramerel.adjustbody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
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
import lib.body.adjust.TattooDownloader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustLegActivityTest {
    private HttpServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) server.stop(0);
    }

    /**
     * Polls up to 400 times, running main-looper tasks and sleeping 20 ms of real time, then
     * advances the clock 300 ms so delayed UI work runs; it returns even when the condition never
     * holds, leaving the caller's assertions to fail.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** 100 x 200, white, black columns at x 20 and 64..66, red rows at y 150 and 195. */
    static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        // Column 20 is one pixel wide and 64 to 66 three wide; the red marks cover only x 0 to 9.
        for (int y = 0; y < 200; y++) {
            b.setPixel(20, y, Color.BLACK);
            for (int x = 64; x <= 66; x++) b.setPixel(x, y, Color.BLACK);
        }
        for (int x = 0; x < 10; x++) {
            b.setPixel(x, 150, Color.RED);
            b.setPixel(x, 195, Color.RED);
        }
        return b;
    }

    AdjustLegActivity open() throws Exception {
        File in = new File(context.getFilesDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(in)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, AdjustLegActivity.class).putExtra("input_path", in.getAbsolutePath())
                .putExtra("output_path", new File(context.getFilesDir(), "out.jpg").getAbsolutePath());
        AdjustLegActivity activity = Robolectric.buildActivity(AdjustLegActivity.class, intent).setup().get();
        // Waits until workBitmap is set, so no test acts on a missing image.
        await(() -> activity.workBitmap != null);
        return activity;
    }

    static void longerLegs(AdjustLegActivity a) {
        a.longerLegLayout.performClick();
        a.changeStrengthSeekBar.setProgress(30f);
        a.doneButton.performClick();
    }

    @Test
    public void longerLegsMakeTheLowerPartTallerAndKeepTheWidth() throws Exception {
        AdjustLegActivity a = open();
        longerLegs(a);
        Bitmap out = a.workBitmap;
        assertEquals(100, out.getWidth());
        // Strength 30 adds 24 rows: rows above 110 are compared unchanged, the red row at 150 is
        // smeared down to about 162, leaving white at 150, and the one at 195 moves by the full 24
        // to 219.
        assertEquals(224, out.getHeight());
        Bitmap in = photo();
        for (int y = 0; y < 110; y += 7) assertEquals(in.getPixel(20, y), out.getPixel(20, y));
        assertEquals(Color.RED, out.getPixel(5, 219));
        assertTrue(Color.green(out.getPixel(5, 162)) < 100);
        assertEquals(Color.WHITE, out.getPixel(5, 150));
    }

    @Test
    public void slimWaistPullsPixelsTowardTheCentreInsideTheCircleOnly() throws Exception {
        AdjustLegActivity a = open();
        a.slimBodyLayout.performClick();
        a.slimWaistSeekBar.setProgress(40f);
        a.doneButton.performClick();
        Bitmap out = a.workBitmap, in = photo();
        float[] circle = a.bodySmallWaistView.getBitmapCircle();
        // The waist circle is centred on the image, at (50, 100) within a pixel; circle[2] is its
        // radius.
        assertEquals(50, circle[0], 1);
        assertEquals(100, circle[1], 1);
        int darkest = 50;
        // Scans row 100 from x 50 to 79 for the darkest red; the three-pixel column at 64 to 66
        // must now sit between 55 and 62, nearer the centre.
        for (int x = 50; x < 80; x++) if (Color.red(out.getPixel(x, 100)) < Color.red(out.getPixel(darkest, 100))) darkest = x;
        assertTrue("column now at " + darkest, darkest >= 55 && darkest < 63);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 100; x++) {
                // Outside the radius plus a pixel of tolerance every pixel must equal the source.
                if (Math.hypot(x - circle[0], y - circle[1]) > circle[2] + 1) assertEquals(in.getPixel(x, y), out.getPixel(x, y));
            }
        }
    }

    @Test
    public void stepBackRestoresAndStepForwardRepeats() throws Exception {
        AdjustLegActivity a = open();
        a.longerLegLayout.performClick();
        a.changeStrengthSeekBar.setProgress(30f);
        // Calling onGuideChanged commits the pending stretch: the seek bar returns to 0 and
        // originView shows the 224-row result.
        a.operateLine.seekBarController.onGuideChanged();
        assertEquals(0f, a.changeStrengthSeekBar.getProgress(), 0);
        assertEquals(224, a.originView.getBitmap().getHeight());
        // lastButton steps back to the original, nextButton repeats the stretch, and cancelButton
        // again restores the original.
        a.lastButton.performClick();
        assertTrue(a.originView.getBitmap().sameAs(photo()));
        a.nextButton.performClick();
        assertEquals(224, a.originView.getBitmap().getHeight());
        a.cancelButton.performClick();
        assertTrue(a.originView.getBitmap().sameAs(photo()));
    }

    @Test
    public void aTattooSetServedLocallyDownloadsAndIsPlaced() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            Bitmap tattoo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            tattoo.eraseColor(Color.MAGENTA);
            for (int i = 0; i < 24; i++) {
                // 24 identical magenta 40x40 PNGs named star_00 to star_23 make up the set.
                out.putNextEntry(new ZipEntry(String.format("star_%02d.png", i)));
                tattoo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Port 0 lets the system pick a free port, read back below for the host property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/body/constellation.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        AdjustLegActivity a = open();
        a.tattooLayout.performClick();
        a.tattoosConstellationLayout.performClick();
        // Waits until the adapter switches to kind 1, at which point the 24 downloaded pictures
        // are listed.
        await(() -> a.muscleAdapter.kind == 1);
        assertTrue(TattooDownloader.isConstellationReady(a));
        assertEquals(24, a.muscleAdapter.getItemCount());
        MusclePictureAdapter.Holder holder = a.muscleAdapter.onCreateViewHolder(a.muscleList, 0);
        a.muscleAdapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        // Clicking the first picture adds one shape view over the photo.
        assertEquals(1, a.shapeLayout.getChildCount());
        shadowOf(Looper.getMainLooper()).idle();
        a.doneButton.performClick();
        // Done bakes the shape into workBitmap and removes the overlay: the centre turns magenta
        // while the corner stays white.
        assertEquals(0, a.shapeLayout.getChildCount());
        assertEquals(Color.MAGENTA, a.workBitmap.getPixel(50, 100));
        assertEquals(Color.WHITE, a.workBitmap.getPixel(5, 5));
    }

    @Test
    public void saveWritesTheResultAndBackHandsItToBeauty() throws Exception {
        AdjustLegActivity a = open();
        longerLegs(a);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Routes the write for the first MediaStore image insert into the byte buffer, so the
        // saved PNG can be decoded without a real gallery.
        shadowOf(context.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        a.saveButton.performClick();
        ((SaveDialog) ShadowDialog.getLatestDialog()).saveButton.performClick();
        await(() -> a.outputPath.contains("DCIM"));
        Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        assertEquals(100, saved.getWidth());
        assertEquals(224, saved.getHeight());
        // The recorded outputPath names a timestamped PNG under DCIM/s camera 2.
        assertTrue(a.outputPath, a.outputPath.matches(".*DCIM/s camera 2/IMG_\\d{8}_\\d{6}\\.png"));

        a.backButton.performClick();
        assertTrue(a.isFinishing());
        String handed = PreferenceManager.getDefaultSharedPreferences(context).getString("body_shape_result_file_path", null);
        // Back finishes the activity and hands bodyshape.jpg from the files directory to the
        // caller through the body_shape_result_file_path preference, holding the 224-row result.
        assertEquals(new File(context.getFilesDir(), "bodyshape.jpg").getAbsolutePath(), handed);
        assertEquals(224, BitmapFactory.decodeFile(handed).getHeight());
    }

    @Test
    public void aSetWithTheWrongFileCountIsDeleted() throws Exception {
        String[] dirs = {TattooDownloader.getAbsDir(context), TattooDownloader.getColoredTattooDir(context)};
        // 18 files are accepted for the abs set, while 19 in the coloured set count as wrong, so
        // opening the activity deletes that folder.
        int[] counts = {18, 19};
        for (int d = 0; d < 2; d++) {
            new File(dirs[d]).mkdirs();
            for (int i = 0; i < counts[d]; i++) new File(dirs[d], "t" + i + ".png").createNewFile();
        }
        AdjustLegActivity a = open();
        assertTrue(new File(dirs[0]).isDirectory());
        assertFalse(new File(dirs[1]).exists());
        // With the abs set present its download button is hidden; downloadGorgeousButton stays
        // visible.
        assertEquals(View.GONE, a.downloadAbsButton.getVisibility());
        assertEquals(View.VISIBLE, a.downloadGorgeousButton.getVisibility());
        // The photo still loads after the cleanup.
        assertNotEquals(null, a.originView.getBitmap());
    }
}
