/*
 * Static helpers for screen sizes, cropping, scaling, view capture, a pure-Java box blur, an
 * alpha-based outline, file load and save, uri-to-file resolution and zip extraction. The bitmap
 * methods return new bitmaps unless inPlace or recycle asks otherwise. The real display size and
 * the uri and archive helpers that need a context take it from AppContextHolder, so it must hold
 * one before they are called.
 */
package app.image.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.common.core.utils.FileUtils;
import app.context.AppContextHolder;

/**
 * Bitmap, screen-size and archive helpers shared by the editors and the camera.
 */
public class BitmapUtils {
    // Set by the first caller that runs the one-time blur path.
    public static boolean sInitialized;

    /**
     * Uses the system resources' metrics, which need no context but may leave out the system bar
     * area that getRealWidth counts.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    // Full display size, system bars included.
    public static int getRealWidth() {
        return realMetrics().widthPixels;
    }

    public static int getRealHeight() {
        return realMetrics().heightPixels;
    }

    /**
     * Builds fresh metrics on every call by querying the default display through the context held
     * by AppContextHolder.
     */
    private static DisplayMetrics realMetrics() {
        DisplayMetrics m = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(m);
        return m;
    }

    public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height) {
        return cropBitmap(src, x, y, width, height, false);
    }

    // Cuts the rect out of src, clamped to its bounds; with recycle the source is freed.
    public static Bitmap cropBitmap(Bitmap src, int x, int y, int width, int height, boolean recycle) {
        // Clamping example: on a 100x80 source, x=120, y=-5, width=50, height=200 become x=99,
        // y=0, width=1, height=80, so the cut stays inside the source and is at least one pixel.
        x = Math.max(0, Math.min(x, src.getWidth() - 1));
        y = Math.max(0, Math.min(y, src.getHeight() - 1));
        width = Math.max(1, Math.min(width, src.getWidth() - x));
        height = Math.max(1, Math.min(height, src.getHeight() - y));
        Bitmap result = Bitmap.createBitmap(src, x, y, width, height);
        // createBitmap may return src itself when the rect covers all of it, and recycling it then
        // would free the result.
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }

    // Draws the view as it is laid out into a new ARGB bitmap.
    public static Bitmap viewToBitmap(View view) {
        // A view not yet laid out has width or height 0, which is raised to 1 so createBitmap does
        // not throw.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        // Sizes are raised to at least 1, and bilinear filtering is on.
        return Bitmap.createScaledBitmap(src, Math.max(1, width), Math.max(1, height), true);
    }

    public static Bitmap blur(Bitmap src, float radius) {
        return blur(src, radius, false);
    }

    // Box blur, three passes each way (close to a gaussian); inPlace blurs a mutable src itself.
    public static Bitmap blur(Bitmap src, float radius, boolean inPlace) {
        // Without inPlace, or with an immutable src, the work is done on a mutable ARGB copy and
        // src is left untouched.
        Bitmap out = inPlace && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.round(radius);
        // A radius under 0.5 rounds to 0 and returns the bitmap unblurred, still as a copy unless
        // inPlace applied.
        if (r < 1) {
            return out;
        }
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        // Each round blurs rows from px into tmp, then columns from tmp back into px, so px holds
        // the result when the loop ends.
        for (int pass = 0; pass < 3; pass++) {
            boxPass(px, tmp, w, h, r, 1, w);
            boxPass(tmp, px, h, w, r, w, 1);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    // One running-sum pass along lines of length len; step moves along a line, lineStep between lines.
    private static void boxPass(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        // The window holds div = 2r+1 samples; with r=2 each output averages 5 pixels, and indices
        // past either end repeat the edge pixel.
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            // Seeds the four channel sums for position 0 with the window from -r to r, each index
            // clamped into the line.
            for (int i = -r; i <= r; i++) {
                int c = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                sa += c >>> 24; sr += (c >> 16) & 0xff; sg += (c >> 8) & 0xff; sb += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel average is truncated by integer division; alpha is read with an
                // unsigned shift so it does not sign-extend.
                out[base + i * step] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div);
                // Slides the window one step: the pixel entering at i+r+1 is added and the one at
                // i-r leaving is removed, both clamped to the line ends.
                int add = in[base + Math.min(len - 1, i + r + 1) * step];
                int sub = in[base + Math.max(0, i - r) * step];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    // Blurs a copy shrunk by scale, then scales it back to the source size.
    public static Bitmap blurScaled(Bitmap src, float scale, float radius) {
        // Example: a 400x300 source with scale 4 and radius 8 is blurred at 100x75 with radius 2,
        // then scaled back up to 400x300.
        Bitmap small = scaleBitmap(src, Math.round(src.getWidth() / scale), Math.round(src.getHeight() / scale));
        Bitmap blurred = blur(small, radius / scale, true);
        // At scale 1 the blurred copy already has the source size, so no second scale is made.
        return scale == 1f ? blurred : scaleBitmap(blurred, src.getWidth(), src.getHeight());
    }

    // Outlines the opaque pixels of src with a band of color, width pixels wide.
    public static Bitmap addBorder(Bitmap src, int color, int width) {
        // The canvas grows by width on every side so the band has room.
        Bitmap out = Bitmap.createBitmap(src.getWidth() + 2 * width, src.getHeight() + 2 * width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Bitmap alpha = src.extractAlpha();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the mask's alpha but paints it in the given color.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        paint.setColor(color);
        // Stamps the tinted mask 24 times, every 15 degrees on a circle of radius width around the
        // centered position, and src drawn on top covers its middle.
        for (int a = 0; a < 360; a += 15) {
            double rad = Math.toRadians(a);
            canvas.drawBitmap(alpha, width + (float) (width * Math.cos(rad)), width + (float) (width * Math.sin(rad)), paint);
        }
        canvas.drawBitmap(src, width, width, null);
        alpha.recycle();
        return out;
    }

    // A copy no larger than 512 px on its long side, for previews in dialogs.
    public static Bitmap getPreviewBitmap(Bitmap src) {
        // The factor is capped at 1 so small images are not enlarged; a 2048x1024 image gets
        // s=0.25 and becomes 512x256.
        float s = Math.min(1f, 512f / Math.max(src.getWidth(), src.getHeight()));
        return scaleBitmap(src, Math.round(src.getWidth() * s), Math.round(src.getHeight() * s));
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        File file = new File(path);
        // Missing parent folders are made first; a failed open or write returns false instead of
        // throwing.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    // The file behind a file: or content: uri; content without a file path is copied to the cache.
    public static File getFileFromUri(Uri uri) {
        // Any scheme other than content, a missing one included, is treated as a plain path.
        if (!"content".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Context context = AppContextHolder.getContext();
        // A null cursor, no row, a null path or a query error all fall through to copying the
        // content.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
        } catch (Exception ignored) {
        }
        // The copy is named from the uri's last segment in the app cache; errors while copying are
        // swallowed and this file is returned anyway, whether or not it was written in full.
        File copy = new File(context.getCacheDir(), "shared_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[FileUtils.bufferSize];
            int n;
            // Copying stops when read returns 0 or -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception ignored) {
        }
        return copy;
    }

    // Extracts every entry of the zip at zipPath under destDir, refusing entries that leave it.
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        // The trailing separator stops a sibling folder such as dest2 from passing the prefix test
        // for dest.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve .. and links, so an entry like ../x that would land
                // outside destDir aborts the extraction, leaving files already written in place.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // File entries get their parents made too, since an archive need not list a folder
                // before its files.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[FileUtils.bufferSize];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }
}
