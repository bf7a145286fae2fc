/*
 * Robolectric tests, with native graphics, of the scenes screen. open() writes a 300x400 grey
 * photo with a green square to the cache, starts ScenesActivity on its path and waits for the view
 * model's bitmap. zip() and serve() build a scene archive and serve it on a local port that
 * FilterShop's host property points at. The tests check the pixels of renderScene, the download
 * and loading of scene 1, the busy message when the server answers 404, saving through a media
 * provider, and placement at a lower density. await mixes real sleeps with looper time because the
 * work spans threads and delayed main-thread messages.
 */
package com.dalvivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import com.s.camera.v2.R;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.example.blendexposure.ExposureChangeActivityTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The qualifiers fix a 360x640 dp screen at xxhdpi, that is 1080x1920 px; the last test overrides
 * the density to xhdpi.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScenesActivityTest {

    /**
     * SUBJECT is the photo square's colour and is expected at the scene's centre. SKY is the
     * colour expected at (80, 80) of the default scene.
     */
    static final int SUBJECT = Color.rgb(40, 200, 60);
    static final int SKY = Color.rgb(135, 190, 235);

    /**
     * Set only by tests that call serve; tearDown skips it when null.
     */
    HttpServer server;

    @After
    public void tearDown() {
        // Clears the download host so a port from this test does not carry into later tests in the
        // same JVM.
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) server.stop(0);
    }

    /**
     * Up to 300 rounds, each sleeping 20 ms of real time and advancing the main looper by 50 ms,
     * so about 6 s real and 15 s of looper time. The final idle runs whatever is due whether or
     * not the condition was met; the callers' assertions decide.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A green square on grey, opened as the picker's scenes route opens it; first frame drawn. */
    static ScenesActivity open() throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 100, 100));
        // The square covers x 100..199 and y 150..249, so it is centred on (150, 200), the photo's
        // centre, which is why the scene centre should show SUBJECT.
        for (int y = 150; y < 250; y++) for (int x = 100; x < 200; x++) photo.setPixel(x, y, SUBJECT);
        // PNG is lossless, so the 100 quality is ignored and the square keeps its exact colour.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScenesActivity.class).putExtra("input_file_path", file.getPath());
        ScenesActivity a = Robolectric.buildActivity(ScenesActivity.class, intent).setup().get();
        // Waits until the decoded photo reaches the view model; renderScene before that would have
        // no subject to draw.
        await(() -> a.viewModel.bitmapLiveData.getValue() != null);
        a.renderScene();
        return a;
    }

    /**
     * Takes name and content pairs: even indexes are entry names and odd ones are contents. A
     * content starting with "#" is parsed as a colour and written as a 600x800 PNG of that colour;
     * anything else is written as UTF-8 text. An odd number of arguments throws at entries[i + 1].
     */
    static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                if (entries[i + 1].startsWith("#")) {
                    Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
                    // "#00000000" parses as ARGB with alpha 0, so a front image given that colour
                    // is fully transparent.
                    b.eraseColor(Color.parseColor(entries[i + 1]));
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    out.write(entries[i + 1].getBytes("UTF-8"));
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Replaces the server field and sets the host property. Only a request whose path equals path
     * gets 200 with body; any other path gets 404.
     */
    void serve(String path, byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals(path);
            // A length of -1 tells HttpServer there is no response body, so a 404 sends headers
            // only.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void subjectIsPlacedBetweenTheBackAndFrontOfTheDefaultScene() throws Exception {
        ScenesActivity a = open();
        assertEquals(1, a.sceneView.stickerView.stickers.size());
        Bitmap scene = a.renderScene();
        assertEquals(600, scene.getWidth());
        assertEquals(800, scene.getHeight());
        assertEquals(Color.WHITE, scene.getPixel(5, 5));
        assertEquals(SKY, scene.getPixel(80, 80), 0);
        assertEquals(SUBJECT, scene.getPixel(300, 400));
    }

    @Test
    public void aSceneZipServedLocallyDownloadsAndLoads() throws Exception {
        // Serves scene 1 with a red back image, a transparent front image and a region of 400 by
        // 600 at (100, 100); the width assertion below reads the 400.
        serve("/creative/scenes_1.zip", zip("creative_back_02.png", "#ff0000", "creative_front_02.png", "#00000000", "region.txt", "X:100\nY:100\n400*600"));
        ScenesActivity a = open();
        a.selectScene(1);
        // Waits for both the selection and the loaded scene index, since each is updated on its
        // own after the download.
        await(() -> a.selectedPosition == 1 && a.sceneView.scenesView.scenes.index == 1);
        assertEquals(1, a.selectedPosition);
        assertEquals(Color.RED, a.sceneView.scenesView.scenes.bitmap.getPixel(10, 10));
        assertEquals(400, a.sceneView.scenesView.scenes.region.width);
        assertFalse(a.downloadDialog.isShowing());
        // The downloaded zip under files/zip must be gone once it has been unpacked.
        assertFalse(new File(a.getFilesDir(), "zip/scenes_1.zip").exists());
    }

    @Test
    public void aFailedDownloadShowsTheBusyMessage() throws Exception {
        // Only /creative/other.zip is served, so the request for scene 2's archive gets a 404.
        serve("/creative/other.zip", new byte[0]);
        ScenesActivity a = open();
        a.selectScene(2);
        TextView status = a.downloadDialog.findViewById(R.id.scene_download_status);
        await(() -> status.getText().toString().contains("busy"));
        assertEquals("The server is busy, please try later", status.getText().toString());
        // After the failure the selection stays on the default scene 0.
        assertEquals(0, a.selectedPosition);
    }

    @Test
    public void saveWritesTheSceneAtItsSizeWithTheSubject() throws Exception {
        // The media provider from ExposureChangeActivityTest records the last file written as
        // Media.last.
        Robolectric.setupContentProvider(ExposureChangeActivityTest.Media.class, "media");
        ScenesActivity a = open();
        // With scenes_save_dialog_need_show set to false, the assertions below expect the save tap
        // to save and start the next activity without further input.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("scenes_save_dialog_need_show", false).apply();
        a.findViewById(R.id.scenes_save).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertNotNull(share);
        File saved = ExposureChangeActivityTest.Media.last;
        assertTrue(share.getStringExtra("extra_output").endsWith(saved.getName()));
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(600, out.getWidth());
        assertEquals(800, out.getHeight());
        int centre = out.getPixel(300, 400);
        // Checked by channel bounds instead of an exact colour; SUBJECT, red 40 and green 200,
        // passes them.
        assertTrue(Color.green(centre) > 170 && Color.red(centre) < 80);
    }

    /**
     * This test alone runs at xhdpi, a 720x1280 px screen, while the scene is still rendered at
     * 600x800, so the subject must still land on the scene's centre.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onA720PixelScreenTheSubjectStillSitsInTheSceneRegion() throws Exception {
        ScenesActivity a = open();
        assertEquals(SUBJECT, a.renderScene().getPixel(300, 400));
    }
}
