/*
 * Applies a square colour lookup-table image to a bitmap. The table is loaded lazily from its
 * path, or given directly, and is kept once loaded. processFilter first derives the levels per
 * channel from the table's side, then quantises each pixel's red, green and blue to those levels
 * and reads the replacement colour at the tile position.
 */
package app.common.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One filter of a downloaded store pack: a colour lookup table image. The table is square; for L
 * levels per channel it holds L*L tiles of L*L pixels laid out row by row, blue choosing the tile,
 * red the column and green the row inside it (512x512 for 64 levels). processFilter maps every
 * pixel of a bitmap through it and returns a new bitmap; alpha is kept.
 */
public class FilterItem {
    public final String name;
    public final String lutPath;
    /**
     * Null until lut() first decodes lutPath; after that it is reused for every processFilter
     * call.
     */
    private Bitmap lut;

    public FilterItem(String name, String lutPath) {
        this.name = name;
        this.lutPath = lutPath;
    }

    public FilterItem(String name, Bitmap lut) {
        this.name = name;
        this.lutPath = null;
        this.lut = lut;
    }

    private Bitmap lut() {
        if (lut == null && lutPath != null) {
            lut = BitmapFactory.decodeFile(lutPath);
        }
        // Both a failed decode (null) and a non-square image end here, so processFilter never
        // works on a bad table.
        if (lut == null || lut.getWidth() != lut.getHeight()) {
            throw new IllegalStateException("no square lookup table: " + lutPath);
        }
        return lut;
    }

    public Bitmap processFilter(Bitmap source) {
        Bitmap table = lut();
        int size = table.getWidth();
        // The pixel count must be a perfect cube; for 512 the count is 262144, whose cube root is
        // 64 levels, giving 512 / 64 = 8 tiles per row.
        int levels = (int) Math.round(Math.cbrt((double) size * size));
        if (levels * levels * levels != size * size) {
            throw new IllegalStateException("lookup table size " + size + " is not L*L*L pixels");
        }
        int tilesPerRow = size / levels;
        int[] lutPixels = new int[size * size];
        table.getPixels(lutPixels, 0, size, 0, 0, size, size);
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Rounds each 0..255 channel to 0..levels-1. With 64 levels, 255 gives (16065 + 127) /
            // 255 = 63 and 128 gives 8191 / 255 = 32.
            int r = (((p >> 16) & 0xFF) * (levels - 1) + 127) / 255;
            int g = (((p >> 8) & 0xFF) * (levels - 1) + 127) / 255;
            int b = ((p & 0xFF) * (levels - 1) + 127) / 255;
            // For a 512 table with r = g = b = 63, x = (63 % 8) * 64 + 63 = 511 and y = (63 / 8) *
            // 64 + 63 = 511, the bottom-right pixel.
            int x = (b % tilesPerRow) * levels + r;
            int y = (b / tilesPerRow) * levels + g;
            // Keeps the source alpha and takes only the RGB of the table pixel.
            pixels[i] = (p & 0xFF000000) | (lutPixels[y * size + x] & 0x00FFFFFF);
        }
        // The source is never modified; the result is always a new ARGB_8888 bitmap.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
