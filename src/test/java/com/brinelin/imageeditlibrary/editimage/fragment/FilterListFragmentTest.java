/*
 * Drives the image editor's filter panel under Robolectric, checking real pixels and bitmap sizes.
 * Each test writes a photo to the app's files, starts the editor through the intent a gallery
 * screen would send, and opens the filter tool. It then picks an entry from one tab's list,
 * commits, and inspects the editor's main bitmap. The helpers share the main looper: waitFor and
 * commit advance it and sleep so that background work and the callbacks it posts can finish. The
 * store test serves a zip from a local HTTP server whose address reaches FilterShop through a
 * system property, and tearDown clears that property.
 */
package com.brinelin.imageeditlibrary.editimage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.local.FruitFilterAdapter;
import com.filter.photofilters.imageprocessors.NativeImageProcessor;
import com.s.camera.v2.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Native graphics mode makes Bitmap drawing and getPixel produce real colours, which every pixel
 * assertion below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterListFragmentTest {
    /**
     * The same application supplies the preferences, the files directory and the broadcast log
     * that the editor uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the store test assigns this field, so tearDown stops the server only when it is set.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Without this, later tests in the same JVM would still send downloads to a host whose
        // server has been stopped.
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds, each moving the looper clock 100 ms and sleeping 10 ms of real
        // time. That gives roughly 30 s of simulated time before giving up.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Turns a timeout into a failure so the test cannot go on with a stale result.
        assertTrue(done.getAsBoolean());
    }

    private void pay() {
        // Sets the prime flag in the default preferences file. commit writes synchronously, so the
        // flag exists before the editor reads it; tests that skip this step get the refusal path.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("is_prime_month", true).commit();
    }

    /** Opens a red photo in the editor as the gallery does, then the filter tool from the menu. */
    private EditImageActivity openFilters() throws Exception {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        return openFilters(red);
    }

    private EditImageActivity openFilters(Bitmap photo) throws Exception {
        File file = new File(app.getFilesDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        // The gallery activity only records the started intent, and the next line builds the
        // editor from that intent.
        EditImageActivity.startEditor(gallery, file.getPath(), "", 2, "single_image_to_edit");
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        // The editor's bitmap appears only after loading, so the filter button is pressed once
        // mainBitmap is set.
        waitFor(() -> editor.mainBitmap != null);
        editor.mainMenuFragment.filterButton.performClick();
        // Runs whatever the click posted, so that filterListFragment exists when the test returns.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps item index of the list the tab shows, waits for the filtered preview. */
    private static void pick(EditImageActivity editor, int tab, int index) throws Exception {
        FilterListFragment panel = editor.filterListFragment;
        // A tab of 0 keeps whichever list is already showing; the store test relies on this after
        // the shop returns.
        if (tab != 0) {
            panel.rootView.findViewById(tab).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = panel.filtersList;
        // A RecyclerView creates no view holders until it is measured and laid out; without a 480
        // by 120 layout the next lookup would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Waits until resultBitmap is a different object from the main bitmap, meaning the
        // filtered preview has been produced.
        waitFor(() -> panel.resultBitmap != null && panel.resultBitmap != editor.mainBitmap);
    }

    private static void commit(EditImageActivity editor) throws Exception {
        editor.findViewById(R.id.btn_commit).performClick();
        // The first idle and the sleep let other threads finish saving, and the second idle runs
        // the callbacks they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertRgb(int r, int g, int b, int color) {
        // A tolerance of 3 per channel absorbs rounding in the colour math, so a red channel
        // anywhere from 97 to 103 passes the sepia check.
        assertEquals(r, Color.red(color), 3);
        assertEquals(g, Color.green(color), 3);
        assertEquals(b, Color.blue(color), 3);
    }

    @Test
    public void sepiaAndMonoChangeThePhotoAsTheyAreDefined() throws Exception {
        pay();
        EditImageActivity editor = openFilters();
        pick(editor, R.id.filters_vintage, 1);
        commit(editor);
        // sepia: each channel is the red weight of its row times 255
        assertRgb(100, 89, 69, editor.mainBitmap.getPixel(5, 5));

        editor.mainMenuFragment.filterButton.performClick();
        pick(editor, R.id.filters_vintage, 2);
        commit(editor);
        // mono of the sepia photo: the luminance weights of a zero saturation
        int mono = Math.round(0.213f * 100 + 0.715f * 89 + 0.072f * 69);
        assertRgb(mono, mono, mono, editor.mainBitmap.getPixel(5, 5));
    }

    @Test
    public void opacityZeroLeavesThePhoto() throws Exception {
        pay();
        EditImageActivity editor = openFilters();
        Bitmap photo = editor.mainBitmap;
        pick(editor, R.id.filters_vintage, 1);
        // Calls the seek bar's listener directly with progress 0 and fromUser true, as a drag
        // would, without moving the bar.
        shadowOf(editor.filterAlphaSeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.filterAlphaSeekBar, 0, true);
        commit(editor);
        // At zero opacity the commit must keep the very same bitmap object, not just equal pixels.
        assertSame(photo, editor.mainBitmap);
        assertEquals(Color.RED, editor.mainBitmap.getPixel(5, 5));
    }

    @Test
    public void aFadedFilterAfterTurningThePhotoKeepsTheTurnedSize() throws Exception {
        pay();
        EditImageActivity editor = openFilters();
        pick(editor, R.id.filters_vintage, 1);
        shadowOf(editor.filterAlphaSeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.filterAlphaSeekBar, 50, true);
        commit(editor);
        // The sixth menu entry opens the tool behind rotateFragment. Turning it and committing
        // changes mainBitmap, which becomes the reference size for the second faded filter.
        editor.mainMenuFragment.menuLayout.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.rotateFragment.turn(1);
        commit(editor);
        Bitmap turned = editor.mainBitmap;
        editor.mainMenuFragment.filterButton.performClick();
        pick(editor, R.id.filters_vintage, 2);
        shadowOf(editor.filterAlphaSeekBar).getOnSeekBarChangeListener().onProgressChanged(editor.filterAlphaSeekBar, 50, true);
        commit(editor);
        assertEquals(turned.getWidth(), editor.mainBitmap.getWidth());
        assertEquals(turned.getHeight(), editor.mainBitmap.getHeight());
    }

    @Test
    public void anArtTextureKeepsThePhotosTransparentTopAndCoversTheRest() throws Exception {
        // Art textures are read from the ArtFilters folder; art_1.png here is a plain 8 by 8 blue
        // image.
        File art = new File(app.getFilesDir(), "ArtFilters");
        art.mkdirs();
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(art, "art_1.png"))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap photo = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // the top quarter is fully transparent
        photo.setPixels(new int[30 * 10], 0, 30, 0, 0, 30, 10);
        pay();
        EditImageActivity editor = openFilters(photo);
        FilterListFragment panel = editor.filterListFragment;
        // Picks the art entry only after the panel reports that its mask from the photo is ready.
        waitFor(() -> panel.hasMask);
        pick(editor, R.id.filters_art, 1);
        commit(editor);
        Bitmap result = editor.mainBitmap;
        // Samples x 15, y 4, which falls inside the transparent rows; the next check samples y 24,
        // which lies below them and must be fully blue.
        assertEquals(0, Color.alpha(result.getPixel(result.getWidth() / 2, result.getHeight() / 10)));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() / 2, result.getHeight() * 3 / 5));
    }

    @Test
    public void vintageOpensWhenOnlyTheFruitLibraryIsMissing() throws Exception {
        // The flag is static and shared by all tests, so the finally block restores it even when
        // an assertion fails.
        NativeImageProcessor.isLoaded = false;
        try {
            pay();
            EditImageActivity editor = openFilters();
            pick(editor, R.id.filters_vintage, 1);
            commit(editor);
            assertRgb(100, 89, 69, editor.mainBitmap.getPixel(5, 5));
        } finally {
            NativeImageProcessor.isLoaded = true;
        }
    }

    @Test
    public void aDisabledSeasideGroupLeavesTheFoodieTabWorking() throws Exception {
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("seaside_a_1", 0).commit();
        EditImageActivity editor = openFilters();
        View tabs = editor.filterListFragment.rootView;
        // With seaside_a_1 stored as 0 before the editor opens, the seaside tab gets no click
        // listener but the foodie tab keeps one.
        assertFalse(tabs.findViewById(R.id.filters_seaside_a).hasOnClickListeners());
        assertTrue(tabs.findViewById(R.id.filters_foodie_a).hasOnClickListeners());
    }

    @Test
    public void theFruitTabOpensAgainAfterTheVintageTab() throws Exception {
        EditImageActivity editor = openFilters();
        FilterListFragment panel = editor.filterListFragment;
        panel.vintageLayout.performClick();
        panel.fruitLayout.performClick();
        // The fruit tab must reinstall its own adapter after another tab has replaced it.
        assertTrue(panel.filtersList.getAdapter() instanceof FruitFilterAdapter);
    }

    @Test
    public void anUnpaidUsersFilterIsRefused() throws Exception {
        EditImageActivity editor = openFilters();
        pick(editor, R.id.filters_vintage, 1);
        commit(editor);
        // With no prime flag stored, the commit leaves the red photo as it was.
        assertEquals(Color.RED, editor.mainBitmap.getPixel(5, 5));
        boolean primeShown = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Using |= means any one matching broadcast among all those sent is enough.
            primeShown |= "show_prime_view".equals(sent.getAction());
        }
        assertTrue(primeShown);
    }

    @Test
    public void aStorePackDownloadsUnpacksAndApplies() throws Exception {
        // a 4-level lookup table (8x8, 2x2 tiles) that turns every colour into its negative
        Bitmap lut = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Red level comes from x mod 4, green from y mod 4, and blue from the 2 by 2 tile
                // index, each step being 85. For example, pixel (5,6) has r 85, g 170 and b
                // (1*2+1)*85 = 255, so it stores the colour (170,85,0).
                int r = (x % 4) * 85, g = (y % 4) * 85, b = ((y / 4) * 2 + x / 4) * 85;
                lut.setPixel(x, y, Color.rgb(255 - r, 255 - g, 255 - b));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        lut.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("negative.png"));
            out.write(png.toByteArray());
        }
        byte[] body = zip.toByteArray();
        // Port 0 lets the system choose a free port, which is read back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/outside_r.zip");
            // Any other path gets a 404 with length -1, which sends headers and no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        pay();
        EditImageActivity editor = openFilters();
        FilterListFragment panel = editor.filterListFragment;

        panel.filterShopLayout.performClick();
        // The shop is started for a result; its intent is kept so the result can be sent back to
        // the editor.
        ShadowActivity.IntentForResult toShop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(FilterShopActivity.class.getName(), toShop.intent.getComponent().getClassName());
        FilterShopActivity shop = Robolectric.buildActivity(FilterShopActivity.class, toShop.intent).setup().get();
        shop.groupList.getChildAt(0).performClick();
        // The first group's button starts the outside_r download, and the test waits until the
        // pack reports as downloaded.
        waitFor(() -> FilterShop.isDownloaded(shop, "outside_r"));
        assertTrue(new File(app.getFilesDir(), "outside_r/negative.png").isFile());
        // The button drops its ↓ marker once the pack is in place. Only then does a second tap
        // choose the pack instead of downloading it again.
        waitFor(() -> !((android.widget.Button) shop.groupList.getChildAt(0)).getText().toString().contains("↓"));
        shop.groupList.getChildAt(0).performClick();
        assertTrue(shop.isFinishing());
        Intent result = shadowOf(shop).getResultIntent();
        // Activities built separately are not linked by Robolectric, so the shop's result is
        // handed to the editor by hand.
        shadowOf(editor).receiveResult(toShop.intent, shadowOf(shop).getResultCode(), result);

        pick(editor, 0, 1);
        commit(editor);
        // Pure red (255,0,0) run through the negative table becomes (0,255,255).
        assertRgb(0, 255, 255, editor.mainBitmap.getPixel(5, 5));
    }
}
