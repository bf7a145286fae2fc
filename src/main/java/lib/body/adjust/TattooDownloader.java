/*
 * Holds three arrays indexed by set (urls, tags, counts), folder helpers under the app's files
 * directory, and readiness checks built on isReady. download starts the listener's spinner, then
 * passes every argument on to FilterShop.download.
 */
package lib.body.adjust;

import android.app.Activity;
import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import java.io.File;

/**
 * The downloaded tattoo sets: constellation (index 0, 24 pictures), coloured (1, 20) and abs (2,
 * 18). Each comes as a zip unpacked into its own folder under filesDir; a set is ready when its
 * folder holds exactly its count. The URLs go through FilterShop.resolveUrl (app.download.host).
 */
public class TattooDownloader {
    public static final String[] urls = {"https://res1.example/body/constellation.zip",
            "https://res1.example/body/coloredtattoo.zip", "https://res1.example/body/bodyabs.zip"};
    /**
     * These tags match the folder names used by the get...Dir methods.
     */
    public static final String[] tags = {"tattoo_constellation", "tattoo_colored", "tattoo_abs"};
    /**
     * The order must match urls, tags and TattooDownloadListener's index: 0 constellation, 1
     * coloured, 2 abs.
     */
    public static final int[] counts = {24, 20, 18};

    public static String getConstellationDir(Context context) {
        return new File(context.getFilesDir(), "tattoo_constellation").getAbsolutePath();
    }

    public static String getColoredTattooDir(Context context) {
        return new File(context.getFilesDir(), "tattoo_colored").getAbsolutePath();
    }

    public static String getAbsDir(Context context) {
        return new File(context.getFilesDir(), "tattoo_abs").getAbsolutePath();
    }

    public static boolean isReady(String dir, int count) {
        // listFiles gives null for a missing folder or a path that is not a directory, and that
        // counts as not ready.
        File[] files = new File(dir).listFiles();
        return files != null && files.length == count;
    }

    public static boolean isConstellationReady(Context context) {
        return isReady(getConstellationDir(context), counts[0]);
    }

    public static boolean isColoredTattooReady(Context context) {
        return isReady(getColoredTattooDir(context), counts[1]);
    }

    public static boolean isAbsReady(Context context) {
        return isReady(getAbsDir(context), counts[2]);
    }

    /** Fetches the set's zip into dir and unpacks it there; the listener's spinner runs meanwhile. */
    public static void download(Context context, String url, String dir, String zipName, String tag,
                                TattooDownloadListener listener, Activity activity) {
        // onStart runs first on the calling thread, so the spinner is showing and the button is
        // hidden before FilterShop is called.
        listener.onStart();
        FilterShop.download(context, url, dir, zipName, tag, listener, activity);
    }
}
