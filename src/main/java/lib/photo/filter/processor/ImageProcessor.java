/*
 * Each instance holds one preset's numbers. process copies the bitmap's pixels into an int array
 * and lets the native processor change that array in place, step by step. It then builds the
 * result from the array and only reads the source.
 */
package lib.photo.filter.processor;

import android.graphics.Bitmap;

import com.filter.photofilters.imageprocessors.NativeImageProcessor;

/**
 * One fruit filter: brightness, contrast, saturation and a colour overlay applied in that order.
 * process returns the filtered image as a new bitmap.
 */
public class ImageProcessor {
    /**
     * Original has only neutral values, so process skips every step and returns an unmodified
     * copy.
     */
    public static final ImageProcessor[] PRESETS = {
            new ImageProcessor("Original", 0, 1f, 1f, 0, 0, 0, 0),
            new ImageProcessor("Lemon", 10, 1.1f, 1.2f, 0.2f, 60, 60, 0),
            new ImageProcessor("Berry", 0, 1.15f, 1.1f, 0.2f, 50, 0, 40),
            new ImageProcessor("Mint", 5, 1f, 0.9f, 0.2f, 0, 50, 30),
            new ImageProcessor("Peach", 15, 0.95f, 1.05f, 0.2f, 60, 25, 10),
            new ImageProcessor("Grape", -5, 1.2f, 0.8f, 0.2f, 30, 0, 60),
            new ImageProcessor("Lime", 0, 1.1f, 1.3f, 0.15f, 20, 60, 0)};
    public final String name;
    public final int brightness;
    public final float contrast;
    public final float saturation;
    /**
     * Strength of the colour overlay; 0 skips the overlay, whatever red, green and blue hold.
     */
    public final float depth;
    public final float red;
    public final float green;
    public final float blue;

    public ImageProcessor(String name, int brightness, float contrast, float saturation, float depth, float red, float green, float blue) {
        this.name = name;
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public Bitmap process(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel: a 4000×3000 photo needs 12,000,000 ints, about 48 MB held alongside
        // both bitmaps.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each step runs only when its value differs from neutral (brightness 0, contrast 1,
        // saturation 1, depth 0), which saves a native pass over every pixel.
        if (brightness != 0) {
            NativeImageProcessor.doBrightness(pixels, brightness);
        }
        if (contrast != 1f) {
            NativeImageProcessor.doContrast(pixels, contrast);
        }
        if (saturation != 1f) {
            NativeImageProcessor.doSaturation(pixels, saturation);
        }
        if (depth != 0) {
            NativeImageProcessor.doColorOverlay(pixels, depth, red, green, blue);
        }
        // The new bitmap is always ARGB_8888, whatever config the source had.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
