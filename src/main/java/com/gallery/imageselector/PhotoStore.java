/*
 * MediaStore helpers for the picker: a query for external image paths, optionally limited to one
 * folder, and a downscaled decode sized by powers of two.
 */
package com.gallery.imageselector;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.util.ArrayList;

/** The device's photos from MediaStore, newest first, and small thumbnails of them. */
public class PhotoStore {
    /** Paths of the photos, only those inside folder when it is not null. */
    public static ArrayList<String> queryPhotos(Context context, String folder) {
        ArrayList<String> paths = new ArrayList<>();
        // DATA LIKE 'folder/%' matches files anywhere under the folder, including its subfolders.
        String selection = folder == null ? null : MediaStore.Images.Media.DATA + " LIKE ?";
        String[] args = folder == null ? null : new String[]{folder + "/%"};
        // try-with-resources closes the cursor, and a null cursor simply ends the loop.
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null) paths.add(path);
            }
        } catch (Exception ignored) {
        }
        return paths;
    }

    public static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the short side, halved once more, still reaches size. For
        // a 4000x3000 photo at size 240: 1500, 750 and 375 pass, and 187 stops, so the sample size
        // is 8 and the bitmap is 500x375.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
