/*
 * Drives the whole sticker store flow end to end. The editor is opened on a white photo, and the
 * "+" tab in its sticker tool opens StickerStoreActivity for a result. The store loads its pack
 * list and search index from a local HTTP server. A search for "cat" narrows the list to the
 * animal pack, and the first tap on that result downloads and unpacks the pack. A second tap
 * finishes the store with a result, which is then fed back to the editor. The editor must show the
 * pack as a sticker tab whose first sticker places the served blue bitmap.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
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
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clipboard.ui.StickerDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStoreActivityTest {
    /**
     * Created by serve; tearDown stops it after each test.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Removing the property keeps later tests from sending downloads to this server's port
        // once it is stopped.
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        server.stop(0);
    }

    /**
     * Serves each mapped request path with its bytes and answers every other path with a 404 and
     * no body. The download host property is then pointed at the server's random port.
     */
    private void serve(Map<String, byte[]> files) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Builds an archive of two PNG entries, cat_1.png and cat_2.png, each a solid blue 40x40
     * image. Each compress call writes straight into the open zip entry, and closing the stream in
     * the try block finishes the archive before its bytes are taken.
     */
    private static byte[] packZip() throws Exception {
        Bitmap blue = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"cat_1.png", "cat_2.png"}) {
                out.putNextEntry(new ZipEntry(name));
                blue.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return zip.toByteArray();
    }

    /**
     * Forces an exact 480x800 measure and layout, so the list has a laid-out first row for
     * getChildAt(0) to click.
     */
    private static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void storeListsPacksSearchNarrowsThemAndADownloadedPackBecomesAStickerTab() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        // Three packs in the store config, and a search config whose entries tie each pack to its
        // keywords; only animal lists "cat".
        files.put("/sticker_cfg.txt", "{\"sticker\":[{\"1\":\"heart\"},{\"2\":\"animal\"},{\"3\":\"food\"}]}".getBytes(StandardCharsets.UTF_8));
        files.put("/sticker_search_cfg.txt", ("{\"data\":[{\"1\":\"heart*heart-love\"},{\"2\":\"animal*animal-cat dog\"},"
                + "{\"3\":\"food*food-cake\"}]}").getBytes(StandardCharsets.UTF_8));
        files.put("/sticker/animal.zip", packZip());
        serve(files);

        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "white.png");
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.startEditor(gallery, photo.getPath(), "", 2, "single_image_to_edit");
        // The editor is built from the intent the gallery started, and its photo loads
        // asynchronously, so the test waits for mainBitmap before using the menus.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        StickerToolsTest.waitFor(() -> editor.mainBitmap != null);
        StickerToolsTest.findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.stickers)).performClick();
        // Idling lets the sticker fragment finish showing, so its tab row exists before the "+"
        // button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        StickerToolsTest.findButton(editor.stickerFragment.tabRow, "+").performClick();
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StickerStoreActivity.class.getName(), opened.intent.getComponent().getClassName());

        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class, opened.intent).setup().get();
        // Both lists load in the background, so the test waits for 4 beans from the three-pack
        // config and 3 index entries before checking the adapter.
        StickerToolsTest.waitFor(() -> store.stickerBeans.size() == 4 && store.searchIndex.size() == 3);
        assertEquals(4, store.stickerAdapter.getItemCount());

        store.searchEditText.setText("cat");
        // The search runs on the IME search action, not on each text change, so the text alone
        // would not narrow the list.
        store.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, store.searchResultView.getVisibility());
        assertEquals(1, store.searchAdapter.getItemCount());
        assertEquals("animal", store.matchedPaths.get(0));

        layOut(store.searchResultView);
        ((ViewGroup) store.searchResultView).getChildAt(0).performClick();
        // Done once the pack folder holds exactly the two PNGs and no leftover .zip, meaning the
        // archive was unpacked and removed.
        StickerToolsTest.waitFor(() -> {
            String[] names = StickerStoreActivity.packDir(store, "animal").list();
            return names != null && names.length == 2 && !String.join(",", names).contains(".zip");
        });
        // Lets main-thread updates posted after the download run, then lays the list out again so
        // the row reflects the downloaded state.
        shadowOf(Looper.getMainLooper()).idle();
        layOut(store.searchResultView);
        ((ViewGroup) store.searchResultView).getChildAt(0).performClick();
        assertTrue(store.isFinishing());

        // Hands the store's result code and data back to the editor as if it had returned from
        // startActivityForResult.
        shadowOf(editor).receiveResult(opened.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals("animal", editor.stickerFragment.currentPack);
        // One panel entry per PNG in the pack.
        assertEquals(2, editor.stickerFragment.panel.getChildCount());
        editor.stickerFragment.panel.getChildAt(0).performClick();
        StickerDrawable placed = (StickerDrawable) editor.stickerView.getCurrentSticker().getDrawable();
        // The placed sticker must carry the store label built from pack and file name, and its
        // centre pixel (20, 20) of the 40x40 image must be the served blue.
        assertEquals("store_animal_cat_1.png", placed.label);
        assertEquals(Color.BLUE, placed.bitmap.getPixel(20, 20));
    }
}
