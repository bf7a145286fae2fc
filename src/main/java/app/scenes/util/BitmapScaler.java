/*
 * Two static helpers with no shared state: one resizes a bitmap only when it must, the other
 * drains an InputStream into a String.
 */
package app.scenes.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BitmapScaler {
    /** The bitmap at the size (itself when it already has it). */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // A null bitmap or a zero or negative size returns the input as it is.
        if (bitmap == null || width <= 0 || height <= 0) return bitmap;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        // true turns on bilinear filtering, which smooths the resized pixels.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The whole stream as UTF-8 text. */
    public static String readString(InputStream in) throws IOException {
        // The stream is read to its end but not closed; the caller still owns it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
