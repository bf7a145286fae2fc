/*
 * Resolves the folders used for downloaded configuration and fonts, and forwards the
 * poster-variant check to AppVariant by package name.
 */
package shared.net.config;

import android.content.Context;

import java.io.File;

import app.common.util.AppVariant;

/** Package-dependent folders and the poster-variant check of the font panels. */
public class PackageUtils {
    public static boolean isPosterPackage(String packageName) {
        return AppVariant.isPosterMaker(packageName);
    }

    /** The app's cache folder, where downloaded configuration is kept. */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The folder downloaded fonts go into (made when missing). */
    public static String getFontDir(Context context) {
        File dir = context.getExternalFilesDir("fonts");
        // getExternalFilesDir returns null when shared storage is unavailable; fonts then go into
        // the internal files folder.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "fonts");
        }
        // mkdirs also returns false when the folder already exists, so the path is returned
        // whatever it reports.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
