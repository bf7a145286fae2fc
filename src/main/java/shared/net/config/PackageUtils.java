package shared.net.config;

import android.content.Context;

import java.io.File;

import app.common.util.AppVariant;

/** Folders of the text tool (cache and downloaded fonts) and the poster-package test. */
public class PackageUtils {
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getFontDir(Context context) {
        File dir = new File(context.getFilesDir(), "fonts");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isPosterPackage(String pkg) {
        return AppVariant.isPosterMaker(pkg);
    }
}
