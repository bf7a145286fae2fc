/*
 * Robolectric tests of the camera screen's sticker lists. The first serves a one-entry zip from a
 * local HTTP server, points FilterShop's download host property at it, taps the first online
 * effect and polls shared preferences until that effect's name maps to "downloaded". It then
 * checks the unpacked file and the rebound cell. The second makes an effect folder under
 * StoragePaths' online effect directory, switches to the downloaded tab and taps cells to toggle
 * camera.effectOn. The server field and the system property last for one test and are reset in
 * tearDown.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.camera.function.main.flyu.DownloadEffectAdapter;
import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.effect.storage.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class CameraOnlineStickerTest {

    /**
     * Set only by the download test; it stays null in the other test, which tearDown checks before
     * stopping it.
     */
    HttpServer server;

    @After
    public void tearDown() {
        // Clears the download host after each test, so a host pointing at a stopped server does
        // not carry into later tests in the same JVM.
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) server.stop(0);
    }

    // Tapping an online sticker not yet on the device downloads its zip from the (local) host,
    // unpacks it into the effect folder and shows it in the list as downloaded.
    @Test
    public void onlineStickerDownloadsAndUnpacks() throws Exception {
        // Builds the archive in memory with a single three-byte entry, frame.png; that exact entry
        // name is looked for under the effect's folder at the end.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("frame.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context answers every path with the same zip, so the test works whatever URL the
        // adapter builds for the effect.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        // Set before the activity is built and the cell is tapped, so the download goes to this
        // local server.
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        Application app = RuntimeEnvironment.getApplication();
        // Grants the runtime permissions the camera screen checks, so setup runs as it would after
        // the user allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                new Intent(app, CameraPreviewActivity.class)).setup().get();
        // Runs the main-thread work that was posted during setup before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        OnlineFrameEffectAdapter adapter = camera.onlineFrameAdapter;
        OnlineFrameEffectAdapter.EffectViewHolder item =
                (OnlineFrameEffectAdapter.EffectViewHolder) adapter.onCreateViewHolder(camera.effectList, 0);
        // Before any download, binding position 0 must show the download icon; this is the
        // precondition the tap relies on.
        adapter.onBindViewHolder(item, 0);
        assertEquals(View.VISIBLE, item.downloadIcon.getVisibility());
        item.rootLayout.performClick();

        String name = adapter.effectNames[0];
        // Polls at most 100 times with 50 ms sleeps, about 5 s, and idles the main looper each
        // round so callbacks posted by the download run. It stops once the preference keyed by the
        // effect name reads "downloaded"; on timeout the assertions below fail.
        for (int i = 0; i < 100 && !"downloaded".equals(
                PreferenceManager.getDefaultSharedPreferences(app).getString(name, null)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The zip is unpacked under adapter.cacheDir, in a folder named after the effect.
        assertTrue(new File(adapter.cacheDir, name + File.separator + "frame.png").isFile());
        // Rebinds the same holder so the cell re-reads the effect's new state.
        adapter.onBindViewHolder(item, 0);
        assertEquals(View.GONE, item.downloadIcon.getVisibility());
        assertEquals(0, adapter.selectedPosition);
    }

    // The downloaded tab: a tap on a downloaded effect applies it; a second tap on it, or a tap on
    // the leading delete cell, removes it again.
    @Test
    public void downloadedTabSecondTapOrDeleteCellRemovesEffect() {
        CameraPreviewActivity camera = CameraScreen.start(new Intent());
        // mkdirs returns true only if the folder did not exist yet; the empty "cat" folder is
        // enough to list one downloaded effect.
        assertTrue(new File(StoragePaths.getOnlineEffectDir(), "cat").mkdirs());
        StickerTabAdapter.TabViewHolder tab = camera.stickerTabAdapter.onCreateViewHolder(camera.stickerTabList, 0);
        camera.stickerTabAdapter.onBindViewHolder(tab, 0);
        // Clicking tab 0 switches the effect list to the downloaded adapter that is read next.
        tab.itemView.performClick();
        DownloadEffectAdapter adapter = camera.downloadEffectAdapter;
        DownloadEffectAdapter.EffectHolder cell = adapter.onCreateViewHolder(camera.effectList, 0);
        // Position 1 is the "cat" effect, because position 0 is the leading delete cell.
        adapter.onBindViewHolder(cell, 1);
        cell.itemView.performClick();
        assertTrue(camera.effectOn);
        // A second tap on the applied effect removes it, which also hides the camera panel.
        cell.itemView.performClick();
        assertFalse(camera.effectOn);
        assertEquals(View.INVISIBLE, camera.cameraPanel.getVisibility());
        cell.itemView.performClick();
        assertTrue(camera.effectOn);
        // Rebinds the same holder at position 0, which turns it into the delete cell for the last
        // tap.
        adapter.onBindViewHolder(cell, 0);
        cell.itemView.performClick();
        assertFalse(camera.effectOn);
        assertEquals(View.INVISIBLE, camera.cameraPanel.getVisibility());
    }
}
