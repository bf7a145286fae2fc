/*
 * Tests SpiralActivity, which reads a photo from the "input_file_path" extra, cuts out its subject
 * and puts spiral art behind it (backBitmap) and over it (frontBitmap). open() waits until the
 * image rect and the background spiral bitmap exist. serve() stands in for the pack host: it
 * answers config, thumbnail and resource paths from memory and records every path in requests.
 * That lets tests check what was fetched, and tearDown clears the host property and stops the
 * server. The pixel test maps saved-image coordinates into spiral-bitmap coordinates through the
 * inverted draw matrix of backgroundView.
 */
package com.garromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.base.common.save.SaveDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpiralActivityTest {
    private HttpServer server;
    /**
     * Gets one path per request in arrival order; JUnit makes a new instance per test, so each
     * test starts with it empty.
     */
    private final List<String> requests = new ArrayList<>();

    @After
    public void tearDown() {
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) server.stop(0);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Unlike the effect tests, this ends with 500 ms of looper time so delayed layout and
        // drawing have run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    /** A portrait: a light subject (x 60..140, y 80..220) on a dark ground. */
    static String portrait() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 40, 40));
        for (int y = 80; y < 220; y++) for (int x = 60; x < 140; x++) b.setPixel(x, y, Color.rgb(220, 220, 220));
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    static SpiralActivity open() throws Exception {
        return open(portrait());
    }

    static SpiralActivity open(String path) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpiralActivity.class).putExtra("input_file_path", path);
        SpiralActivity activity = Robolectric.buildActivity(SpiralActivity.class, intent).setup().get();
        await(() -> activity.imageRect != null && activity.backgroundView.spiralBitmap != null);
        return activity;
    }

    /**
     * Arguments alternate entry name and colour, e.g. zip("a.png", "#00ff00") gives one 10 × 10
     * green PNG entry; an odd count throws on the missing colour.
     */
    static byte[] zip(String... namesAndColours) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndColours.length; i += 2) {
                Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
                b.eraseColor(Color.parseColor(namesAndColours[i + 1]));
                out.putNextEntry(new ZipEntry(namesAndColours[i]));
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return bytes.toByteArray();
    }

    void serve(String config, byte[] thumbs, byte[] pack) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // A path ending "_cfg.txt" gets the config, "/thumbs/..." the thumbnail zip and
            // "/res/..." the pack zip; anything else, or a null zip, gets 404.
            byte[] body = path.endsWith("_cfg.txt") ? config.getBytes() : path.startsWith("/thumbs/") ? thumbs : path.startsWith("/res/") ? pack : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The download URLs name another host; the recorded requests show their paths arriving at the
     * local server.
     */
    static final String CONFIG = "{\"sp_thumb\":[{\"1\":\"https://res2.example/thumbs/pack_a.zip\"}],"
            + "\"sp_res\":[{\"1\":\"https://res2.example/res/spiral_07.zip\",\"prime\":false}]}";

    static boolean saturated(int c) {
        int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
        int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        // Spread between the strongest and weakest channel over 100: grey (220, 220, 220) gives 0
        // and fails, pure red gives 255 and passes.
        return max - min > 100;
    }

    /** Alpha of the layer at (x, y) of the spiral bitmap, -1 near an edge of the arm. */
    static int alpha(Bitmap b, float[] p) {
        // -2 marks "no sample yet"; each of the 5 × 5 pixels around the point is reduced to 255 or
        // 0 at the alpha 127 cut, and any mismatch or a window reaching off the bitmap gives -1.
        int a = -2;
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                int x = Math.round(p[0]) + dx, y = Math.round(p[1]) + dy;
                if (x < 0 || y < 0 || x >= b.getWidth() || y >= b.getHeight()) return -1;
                int v = Color.alpha(b.getPixel(x, y)) > 127 ? 255 : 0;
                if (a != -2 && a != v) return -1;
                a = v;
            }
        }
        return a;
    }

    @Test
    public void savedPortraitHasTheSpiralBehindTheSubjectAndTheFrontLayerOverIt() throws Exception {
        SpiralActivity activity = open();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Saving is expected to write to images row 1; registering a stream for that URI captures
        // the bytes written.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        activity.saveButton.performClick();
        ((SaveDialog) ShadowDialog.getLatestDialog()).saveButton.performClick();
        await(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        // The saved picture keeps the source's 200 px width.
        assertEquals(200, saved.getWidth());

        Matrix toSpiral = new Matrix();
        activity.backgroundView.getDrawMatrix().invert(toSpiral);
        int[] front = new int[2], behind = new int[2], ground = new int[2];
        for (int y = 0; y < 300; y += 2) {
            for (int x = 0; x < 200; x += 2) {
                // Takes the centre of saved pixel (x, y), places it in imageRect on screen, then
                // maps it into spiral-bitmap space with the inverted matrix; every second pixel in
                // each direction is sampled.
                float[] p = {activity.imageRect.left + (x + .5f) * activity.imageRect.width() / 200, activity.imageRect.top + (y + .5f) * activity.imageRect.height() / 300};
                toSpiral.mapPoints(p);
                int back = alpha(activity.backBitmap, p), top = alpha(activity.frontBitmap, p);
                // The subject box is shrunk 3 px and the inner box grown 4 px from the subject's
                // 60..140 × 80..220, so pixels near its edge fall in no bucket.
                boolean subject = x > 63 && x < 137 && y > 83 && y < 217;
                boolean inner = x > 56 && x < 144 && y > 76 && y < 224;
                int c = saved.getPixel(x, y);
                // front: subject under an opaque front layer; behind: subject where only the back
                // layer is opaque; ground: well outside the subject on an opaque back layer;
                // anything else, including -1 samples, is skipped.
                int[] bucket = subject && top == 255 ? front : subject && top == 0 && back == 255 ? behind : !inner && back == 255 ? ground : null;
                if (bucket == null) continue;
                bucket[0]++;
                // Behind the subject the grey photo must show, unsaturated with red above 170 (it
                // is 220); in front and on the ground the saturated spiral colour must show.
                boolean ok = bucket == behind ? !saturated(c) && Color.red(c) > 170 : saturated(c);
                if (ok) bucket[1]++;
            }
        }
        for (int[] bucket : new int[][]{front, behind, ground}) {
            // Each bucket needs more than 10 samples and at least 90 % passing; the message
            // reports both counts.
            assertTrue(bucket[0] + " " + bucket[1], bucket[0] > 10 && bucket[1] >= bucket[0] * 0.9);
        }
    }

    @Test
    public void aPhotoTurnedByItsExifTagIsCutOutWhereItsSubjectStands() throws Exception {
        // Stored sideways, 300 x 200 with the light subject at x 20..120, y 60..140; the tag turns it upright.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(40, 40, 40));
        for (int y = 60; y < 140; y++) for (int x = 20; x < 120; x++) b.setPixel(x, y, Color.rgb(220, 220, 220));
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sideways.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(f.getAbsolutePath());
        // ROTATE_90 turns the 300 × 200 stored image into a 200 × 300 portrait on load.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        SpiralActivity activity = open(f.getAbsolutePath());
        Bitmap main = activity.mainBitmap, cut = activity.cutoutBitmap;
        assertEquals(main.getWidth(), cut.getWidth());
        assertEquals(main.getHeight(), cut.getHeight());
        // Upright (200 x 300) the subject stands at x 60..140, y 20..120.
        float k = main.getWidth() / 200f;
        assertTrue(Color.alpha(cut.getPixel(Math.round(100 * k), Math.round(70 * k))) > 0);
        // (100, 70) lies in the turned subject and must be kept; (100, 250) lies on the dark
        // ground below it and must be cut away.
        assertEquals(0, Color.alpha(cut.getPixel(Math.round(100 * k), Math.round(250 * k))));
    }

    @Test
    public void hueTurnsTheSpiralColours() throws Exception {
        SpiralActivity activity = open();
        activity.lastHueChangeTime = 0;
        // The turned colours are read right after setProgress, with no looper idle in between.
        activity.hueSeekBar.setProgress(120f);
        Bitmap turned = activity.backgroundView.spiralBitmap;
        int checked = 0;
        float[] a = new float[3], b = new float[3];
        for (int y = 0; y < turned.getHeight(); y += 5) {
            for (int x = 0; x < turned.getWidth(); x += 5) {
                int before = activity.backBitmap.getPixel(x, y);
                // Only opaque, saturated pixels are compared, since the hue of grey or transparent
                // pixels carries no meaning.
                if (Color.alpha(before) < 255 || !saturated(before)) continue;
                Color.colorToHSV(before, a);
                Color.colorToHSV(turned.getPixel(x, y), b);
                // The hue difference is wrapped into 0..360: before 300°, after 60° gives (-240 %
                // 360 + 360) % 360 = 120.
                float diff = ((b[0] - a[0]) % 360 + 360) % 360;
                assertEquals(120f, diff, 12f);
                checked++;
            }
        }
        assertTrue(checked > 20);
    }

    @Test
    public void aPackServedLocallyDownloadsAndApplies() throws Exception {
        // Thumbnail zip: a green spiral_07.png; pack zip: a blue back layer and a red front layer,
        // so each layer's source shows in its colour.
        serve(CONFIG, zip("spiral_07.png", "#00ff00"), zip("spiral_07_back.png", "#0000ff", "spiral_07_front.png", "#ff0000"));
        SpiralActivity activity = open();
        await(() -> activity.resourcePaths.size() == 2 && activity.resourceNames.size() == 1);
        // Entry 1 is the thumbnail unpacked under spiral_thumb/pack_a/.
        assertTrue(activity.resourcePaths.get(1).endsWith("spiral_thumb/pack_a/spiral_07.png"));

        // The holder is made and bound through the adapter directly, so no RecyclerView layout is
        // needed to click item 1.
        SpiralActivity.ItemViewHolder holder = (SpiralActivity.ItemViewHolder) activity.adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        activity.adapter.onBindViewHolder(holder, 1);
        holder.itemImage.performClick();
        await(() -> activity.selectedIndex == 1);
        assertTrue(requests.contains("/res/spiral_07.zip"));
        // Blue behind and red in front show both layers of the downloaded pack were loaded into
        // their views.
        assertEquals(Color.BLUE, activity.backgroundView.spiralBitmap.getPixel(5, 5));
        assertEquals(Color.RED, activity.foregroundView.spiralBitmap.getPixel(5, 5));
        // The pack is unpacked under spiral_res/spiral_07/ in external files.
        assertTrue(new File(activity.getExternalFilesDir(null), "spiral_res/spiral_07/spiral_07_back.png").isFile());
    }

    @Test
    public void aConfigOlderThanFifteenDaysIsFetchedAgain() throws Exception {
        // A null pack is fine here: this test never asks for a resource zip.
        serve(CONFIG, zip("spiral_07.png", "#00ff00"), null);
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A cached config naming pack_old, so a refetched config can be told apart by its pack_a
        // name.
        File cached = new File(context.getExternalFilesDir(null), "s2_res_cfg.txt");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(CONFIG.replace("pack_a", "pack_old").getBytes());
        }
        // Sixteen days back in milliseconds, computed in long arithmetic.
        long old = System.currentTimeMillis() - 16L * 24 * 3600 * 1000;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("read_config_time", old).apply();
        SpiralActivity activity = open();
        await(() -> activity.thumbNames.contains("pack_a"));
        assertTrue(requests.contains("/s2_res_cfg.txt"));
        // The stored read time moves forward after the refetch, which the second open relies on.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("read_config_time", 0) > old);

        requests.clear();
        SpiralActivity again = open();
        await(() -> again.thumbNames.contains("pack_a"));
        assertEquals(List.of("pack_a"), again.thumbNames);
        // Opened again within the window, the activity reads the cached, now fresh config and asks
        // the server for no config.
        assertTrue(requests.toString(), !requests.contains("/s2_res_cfg.txt"));
    }
}
