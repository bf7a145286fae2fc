package edit.filter.resource;

import android.content.Context;

import app.download.FilterDownloadHelper;

/**
 * The art and halo packs under the collage panel's names: the same URLs, keys and folders as the
 * editor's FilterDownloadHelper (index 0 art, index 1 halo).
 */
public class FilterResourceUtils {
    public static final String[] filterUrls = FilterDownloadHelper.downloadUrls;
    public static final String[] filterKeys = FilterDownloadHelper.downloadTags;

    public static boolean isArtFilterDownloaded(Context context) {
        return FilterDownloadHelper.isArtDownloaded(context);
    }

    public static boolean isHaloFilterDownloaded(Context context) {
        return FilterDownloadHelper.isHaloDownloaded(context);
    }

    public static String getArtFilterDir(Context context) {
        return FilterDownloadHelper.getArtFolder(context);
    }

    public static String getHaloFilterDir(Context context) {
        return FilterDownloadHelper.getHaloFolder(context);
    }
}
