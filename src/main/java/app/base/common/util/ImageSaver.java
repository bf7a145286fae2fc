/*
 * Static helpers that hold one shared LoadingDialog slot and build size lists for the save dialog.
 * QUALITIES and SCALES are read together by index, so both must keep the same length and order.
 * getSizes resolves the upright size of a file and then defers to getDefaultSizes.
 */
package app.base.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.common.save.SaveOptions;
import app.base.common.save.SaveSize;
import app.camera.common.dialog.LoadingDialog;

/**
 * Holds the app-wide loading dialog and builds the size/quality lists of the save dialog.
 */
public class ImageSaver {
    // Quality names offered by the save dialog, each with its share of the full size.
    public static final List<String> QUALITIES = Arrays.asList("Original", "High", "Middle", "Normal");
    /**
     * Share of full width and height for each quality, index for index with QUALITIES.
     */
    private static final float[] SCALES = {1f, 0.75f, 0.5f, 0.25f};

    /**
     * At most one dialog is tracked at a time; showLoading replaces it.
     */
    public static LoadingDialog instance;

    // Replaces any loading dialog on screen by a new one with this message.
    public static void showLoading(Context context, String message) {
        dismissLoading();
        instance = new LoadingDialog(context);
        instance.setMessage(message);
        instance.show();
    }

    public static void dismissLoading() {
        if (instance != null) {
            try {
                // Exceptions from dismiss are swallowed and the slot is still cleared, so a later
                // showLoading starts fresh.
                instance.dismiss();
            } catch (Exception ignored) {
            }
            instance = null;
        }
    }

    // One size per quality for an image of width x height; the original comes first.
    public static ArrayList<SaveSize> getDefaultSizes(Resources res, int width, int height) {
        ArrayList<SaveSize> sizes = new ArrayList<>();
        for (int i = 0; i < SCALES.length; i++) {
            // For 4000x3000: High 3000x2250, Middle 2000x1500, Normal 1000x750; each side is kept
            // at 1 or more, so 3x2 gives Normal 1x1.
            sizes.add(new SaveSize(QUALITIES.get(i), Math.max(1, Math.round(width * SCALES[i])),
                    Math.max(1, Math.round(height * SCALES[i]))));
        }
        return sizes;
    }

    // As getDefaultSizes, from the full size of the image file at path (upright, by its EXIF
    // orientation); the given size is used when the file cannot be read.
    public static ArrayList<SaveSize> getSizes(Context context, Resources res, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; an unreadable file leaves
        // outWidth and outHeight non-positive, and the given size stands.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            width = options.outWidth;
            height = options.outHeight;
            try {
                // A missing tag reads as 0; 90 and 270 degree rotations swap the sides, so a
                // 4000x3000 file marked ROTATE_90 offers 3000x4000. If the EXIF data cannot be
                // read, the decoded size is kept as it is.
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    width = options.outHeight;
                    height = options.outWidth;
                }
            } catch (IOException ignored) {
            }
        }
        return getDefaultSizes(res, width, height);
    }

    // The quality name to store for saves made without the dialog.
    public static String getQuality(SaveOptions options) {
        return options.quality.value;
    }

    // Makes the quality one the dialog offers: an unknown name becomes "Original".
    public static void apply(SaveOptions options) {
        // A name such as "Ultra" becomes "Original"; the options object is changed in place.
        if (!QUALITIES.contains(options.quality.value)) {
            options.quality.value = QUALITIES.get(0);
        }
    }
}
