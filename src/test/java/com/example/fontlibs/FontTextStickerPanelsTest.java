/*
 * Tests the text-sticker panel and sticker without the full editor. openEditor() builds the
 * editor's layout by hand: a 400 × 300 white image with a FontStickerContentLayout layered on it
 * inside a container, and the panel below. It wires the panel's text listener to one
 * FontTextSticker, and apply() renders the container to a bitmap the way the editor commits. Tests
 * change the sticker through the panel's controls and count pixels of a colour in the rendered
 * result. The font test points FilterShop.DOWNLOAD_HOST_PROPERTY at a local HttpServer, and
 * tearDown clears it and stops the server.
 */
package com.example.fontlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import shared.net.config.PackageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class FontTextStickerPanelsTest {
    private HttpServer server;
    private Activity activity;
    private FrameLayout container;
    private FontStickerContentLayout content;
    private FontTextStickerEditLayout panel;
    private FontTextSticker sticker;

    @After
    public void tearDown() {
        System.clearProperty(FilterShop.DOWNLOAD_HOST_PROPERTY);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void idle(int ms) {
        // Advances the main looper's clock by ms and runs whatever falls due.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A white picture with the text layer over it and the text panel below, as the editor lays them out. */
    private void openEditor() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        container = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        Bitmap white = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        image.setImageBitmap(white);
        container.addView(image, new FrameLayout.LayoutParams(400, 300));
        content = new FontStickerContentLayout(activity);
        container.addView(content, new FrameLayout.LayoutParams(400, 300));
        root.addView(container, new FrameLayout.LayoutParams(400, 300));
        panel = new FontTextStickerEditLayout(activity, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, as tall as the panel needs.
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(-1, -2);
        // The 300 px top margin puts the panel directly below the 300 px picture, so the two don't
        // overlap.
        below.topMargin = 300;
        root.addView(panel, below);
        activity.setContentView(root);
        panel.setActivity(activity);

        // What EditImageActivity.addTextSticker() does.
        sticker = new FontTextSticker(activity, "Enter text", 200, 120);
        // Set to the container's 400 px width.
        sticker.stickerViewWidth = 400;
        sticker.setFontPathFromAsset("fonts/Roboto-Regular.ttf");
        content.addView(sticker, new FrameLayout.LayoutParams(-1, -1));
        sticker.setInEdit(true);
        // Typed text reaches the sticker only through this listener.
        panel.setOnTextSendListener(text -> sticker.setText(text));
        panel.showTextEditor(sticker.getText(), sticker);
        idle(200);
    }

    /** The editor's apply: stickers leave edit state and the container is drawn into the picture. */
    private Bitmap apply() {
        // Leaving edit state first keeps the edit frame out of the rendered picture.
        sticker.setInEdit(false);
        // The container must already be laid out; a zero width or height makes createBitmap throw.
        Bitmap out = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(out));
        return out;
    }

    private static int countNear(Bitmap b, int color, int left, int top, int right, int bottom) {
        int n = 0;
        // Bounds are clamped to the bitmap, so a rectangle reaching past its edges is safe to
        // pass.
        for (int y = Math.max(0, top); y < Math.min(b.getHeight(), bottom); y++) {
            for (int x = Math.max(0, left); x < Math.min(b.getWidth(), right); x++) {
                int p = b.getPixel(x, y);
                // Same closeness test as the editor test: a summed RGB distance under 40.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void clearedTextReachesTheStickerEmptyAndDrawsNothing() {
        openEditor();
        panel.editText.setText("HELLO");
        // Colour position 1 is expected to render black, which the count below relies on.
        panel.colorLayout.stickerColorList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(countNear(apply(), Color.BLACK, 0, 0, 400, 300) > 100);

        // Edit state is turned back on because apply() turned it off.
        sticker.setInEdit(true);
        panel.editText.setText("");
        // Clearing the field must hand the sticker an empty string rather than keep "HELLO", and
        // nothing black may be drawn then.
        assertEquals("", sticker.getText());
        assertEquals(0, countNear(apply(), Color.BLACK, 0, 0, 400, 300));
    }

    @Test
    public void fontListLoadsFromLocalServerIsCachedAndItsFontsDownloadIntoTheFontFolder() throws Exception {
        ByteArrayOutputStream font = new ByteArrayOutputStream();
        // The bundled Roboto font is served as the downloadable font, so the downloaded file's
        // length can be checked against a known size.
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open("fonts/Roboto-Regular.ttf")) {
            in.transferTo(font);
        }
        byte[] list = "[{\"file\":\"Local.ttf\",\"name\":\"Local\",\"preview\":\"\"}]".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the list and Local.ttf are answered; any other path gets 404, and length -1
            // tells HttpServer no body follows.
            byte[] body = path.equals("/posterMake/new_fonts/fonts_cfg.txt") ? list
                    : path.equals("/posterMake/new_fonts/Local.ttf") ? font.toByteArray() : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty(FilterShop.DOWNLOAD_HOST_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());

        openEditor();
        // The list loads in the background, so this polls up to 500 times until the adapter holds
        // two items.
        for (int i = 0; i < 500 && panel.fontAdapter.getItemCount() < 2; i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(2, panel.fontAdapter.getItemCount());
        // The fetched list is also written to newfontJson.json in the cache dir, which the offline
        // check at the end depends on.
        assertTrue(new File(activity.getCacheDir(), "newfontJson.json").isFile());

        panel.fontTab.performClick();
        idle(10);
        // Picking the served font downloads it into PackageUtils.getFontDir; the loop waits until
        // the sticker's font path points at that file.
        panel.fontList.findViewHolderForAdapterPosition(1).itemView.performClick();
        File downloaded = new File(PackageUtils.getFontDir(activity), "Local.ttf");
        for (int i = 0; i < 500 && !downloaded.getPath().equals(sticker.getFontPath()); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals(downloaded.getPath(), sticker.getFontPath());
        // The size must equal the served byte count, so the whole file was written.
        assertEquals(font.size(), downloaded.length());

        // With the server gone, a new panel builds the list from the cache.
        server.stop(0);
        server = null;
        // With the server stopped, a new panel still lists two items, so it reads the cached list.
        FontTextStickerEditLayout again = new FontTextStickerEditLayout(activity, null);
        idle(10);
        assertEquals(2, again.fontAdapter.getItemCount());
    }
    @Test
    public void presetStylePickedInTheColourPanelStylesTheStickerAndATextColourDropsIt() {
        openEditor();
        FontTextColorFunctionLayout colours = panel.colorLayout;
        colours.textStyleList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Preset 1: black text, white stroke, a label in the preset's colour.
        assertEquals(1, sticker.styleId);
        assertEquals(Color.BLACK, sticker.getTextColor());
        assertEquals(-15204356, sticker.getBackgroundColor());
        assertEquals(25, colours.strokeSeekBar.getProgress());
        assertEquals(100, colours.backgroundAlphaSeekBar.getProgress());

        idle(10);
        colours.stickerColorList.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Color.parseColor("#" + colours.stickerColorAdapter.colors[3]), sticker.getTextColor());
        // Picking a plain text colour sets the style selection back to position 0.
        assertEquals(0, colours.styleAdapter.selectedPosition);
    }
}
