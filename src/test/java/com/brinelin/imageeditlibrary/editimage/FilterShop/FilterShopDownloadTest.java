/*
 * Checks that a filter pack download ends with the pack unpacked into its target folder and that a
 * failed download leaves no archive behind. A local HTTP server serves one zip, and the download
 * host property points FilterShop at it. Results reach the test through callbacks that write into
 * one-element arrays. await polls these arrays while running the main looper.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilterShopDownloadTest {
    /**
     * Started inside the test itself, so it can still be null when tearDown runs.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the property here keeps the local host from leaking into other test classes
        // that use FilterShop.
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Polls up to 500 times at 10 ms each, so about five seconds. Each round idles the main looper
     * so callbacks posted there can run. It returns the array whether or not a value arrived, and
     * the caller's assertion reports a timeout.
     */
    private static Object[] await(Object[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void packIsUnpackedIntoItsFolderAndAFailedOneLeavesNoZip() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("art_1.png"));
            out.write(new byte[]{1, 2, 3});
        }
        byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free port, read back below through getAddress; backlog 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/filters/ArtFilters.zip");
            // Any other path gets a 404, and a length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        Context context = RuntimeEnvironment.getApplication();
        String folder = new File(context.getFilesDir(), "art").getAbsolutePath();

        Object[] done = new Object[1];
        // done[0] is only set on success, so an error leaves it null and the equality check fails
        // after await gives up.
        FilterShop.download(context, "https://packs.invalid/filters/ArtFilters.zip", folder, "ArtFilters.zip", "art",
                f -> done[0] = f, null);
        assertEquals(folder, await(done)[0]);
        assertTrue(new File(folder, "art_1.png").isFile());
        // The archive itself must be gone once its entries are extracted.
        assertFalse(new File(folder, "ArtFilters.zip").exists());

        Object[] failed = new Object[1];
        // The server has no HaloFilters.zip, so this request gets a 404 and should end in onError.
        FilterShop.download(context, "https://packs.invalid/filters/HaloFilters.zip", folder, "HaloFilters.zip", "halo",
                new FilterShop.DownloadListener() {
                    @Override
                    public void onSuccess(String f) {
                        // A String marks success, so the instanceof check below tells the two
                        // callbacks apart.
                        failed[0] = "success";
                    }

                    @Override
                    public void onError(Throwable error) {
                        failed[0] = error;
                    }
                }, null);
        assertNotNull(await(failed)[0]);
        assertTrue(failed[0] instanceof Throwable);
        assertFalse(new File(folder, "HaloFilters.zip").exists());
    }
}
