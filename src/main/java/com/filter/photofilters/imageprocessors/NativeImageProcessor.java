/*
 * In-place colour adjustments on arrays of packed ARGB ints. Each operation is one pass over the
 * array that keeps the alpha byte and clamps every colour channel to 0..255. Callers read the
 * results back from the array they passed in.
 */
package com.filter.photofilters.imageprocessors;

/**
 * The pixel operations behind the fruit filters, computed in Java; isLoaded tells callers they are
 * available. Each works in place on ARGB pixels.
 */
public class NativeImageProcessor {
    public static boolean isLoaded = true;

    private static int clamp(float v) {
        // Rounds and limits one channel: 260.4 becomes 255, -3 becomes 0, and 127.5 becomes 128.
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }

    public static void doBrightness(int[] pixels, int value) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Adds value to each colour channel. Red 250 with value 10 gives 255 instead of
            // carrying into the alpha byte.
            pixels[i] = (c & 0xFF000000) | clamp(((c >> 16) & 0xFF) + value) << 16
                    | clamp(((c >> 8) & 0xFF) + value) << 8 | clamp((c & 0xFF) + value);
        }
    }

    public static void doContrast(int[] pixels, float value) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Scales each channel's distance from 128. With value 1.5, 200 becomes 128 + 72 * 1.5
            // = 236 and 50 becomes 11; value 1 leaves the pixel unchanged.
            pixels[i] = (c & 0xFF000000) | clamp((((c >> 16) & 0xFF) - 128) * value + 128) << 16
                    | clamp((((c >> 8) & 0xFF) - 128) * value + 128) << 8 | clamp(((c & 0xFF) - 128) * value + 128);
        }
    }

    public static void doSaturation(int[] pixels, float value) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            float r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
            // Luma-weighted grey. Value 0 turns the pixel pure grey, 1 keeps it, and values above
            // 1 push each channel further from grey.
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (c & 0xFF000000) | clamp(grey + (r - grey) * value) << 16
                    | clamp(grey + (g - grey) * value) << 8 | clamp(grey + (b - grey) * value);
        }
    }

    public static void doColorOverlay(int[] pixels, float depth, float red, float green, float blue) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Adds depth times the given weight to each channel, so depth 0 leaves the pixel
            // unchanged.
            pixels[i] = (c & 0xFF000000) | clamp(((c >> 16) & 0xFF) + depth * red) << 16
                    | clamp(((c >> 8) & 0xFF) + depth * green) << 8 | clamp((c & 0xFF) + depth * blue);
        }
    }
}
