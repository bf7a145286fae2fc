/*
 * Gives the collage filter panel its own names for FilterDownloadHelper's download tables, folders
 * and downloaded checks. Each method returns whatever the matching inherited call returns.
 */
package edit.filter.resource;

import android.content.Context;

import app.download.FilterDownloadHelper;

/** The collage filter panel's names for the art and halo filter packs (index 0 art, 1 halo). */
public class FilterResourceUtils extends FilterDownloadHelper {
    /**
     * These fields point to the same array objects as the inherited ones rather than copies, so a
     * change made through one name shows through the other.
     */
    public static final String[] filterUrls = downloadUrls;
    public static final String[] filterKeys = downloadTags;

    public static String getArtFilterDir(Context context) {
        return getArtFolder(context);
    }

    public static String getHaloFilterDir(Context context) {
        return getHaloFolder(context);
    }

    public static boolean isArtFilterDownloaded(Context context) {
        return isArtDownloaded(context);
    }

    public static boolean isHaloFilterDownloaded(Context context) {
        return isHaloDownloaded(context);
    }
}
