/*
 * Names the download sources, tags and unpack folders of the art and halo filter packs inside the
 * app's internal files directory. A pack counts as present when its folder lists at least one
 * image.
 */
package app.download;

import android.content.Context;

import java.io.File;

/**
 * Where the art and halo filter packs come from and where they are unpacked: index 0 is the art
 * pack, index 1 the halo pack. A pack is downloaded when its folder holds images.
 */
public class FilterDownloadHelper {
    /**
     * downloadUrls and downloadTags share their indices, so entries must be added to both arrays
     * in pairs.
     */
    public static final String[] downloadUrls = {
            "https://assets.example/photo_editor/resource/filter/ArtFilters.zip",
            "https://assets.example/photo_editor/resource/filter/HaloFilters.zip"};
    public static final String[] downloadTags = {"art_filter", "halo_filter"};

    public static String getArtFolder(Context context) {
        return new File(context.getFilesDir(), "ArtFilters").getAbsolutePath();
    }

    public static String getHaloFolder(Context context) {
        return new File(context.getFilesDir(), "HaloFilters").getAbsolutePath();
    }

    /**
     * One image is enough, so a folder that is only partly unpacked already counts as downloaded.
     */
    public static boolean isArtDownloaded(Context context) {
        return listImages(getArtFolder(context)).length > 0;
    }

    public static boolean isHaloDownloaded(Context context) {
        return listImages(getHaloFolder(context)).length > 0;
    }

    /** The pack's images (png or jpg) in name order; none when the folder is missing. */
    public static File[] listImages(String folder) {
        File[] files = new File(folder).listFiles((dir, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".png") || lower.endsWith(".jpg");
        });
        // listFiles returns null when the folder is missing or is not a directory.
        if (files == null) {
            return new File[0];
        }
        // Files are sorted by path, so within this folder the order is by file name.
        java.util.Arrays.sort(files);
        return files;
    }
}
