/*
 * Builds on-device paths for three background packs and reports whether each pack is ready to use.
 * Pack index i pairs downloadUrls[i] with folderNames[i], and its folder sits under the app's
 * internal files directory plus bgDirectory. A pack counts as ready only when its folder exists
 * and the default shared preferences hold a string under its folder name as key.
 */
package app.clipboard.ui;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Paths and download sources of the background resource packs, and their download status.
 */
public class BgResourceHelper {
    
    /**
     * Starts with a separator so it can be appended directly to getFilesDir().
     */
    public static final String bgDirectory = File.separator + "PhotoEditor" + File.separator + "Background";
    
    public static final String[] downloadUrls;
    public static final String[] folderNames;
    
    static {
        // The order must match folderNames: entry 0 goes with the type-one folder, 1 with type
        // three and 2 with type four.
        downloadUrls = new String[]{
            "https://resources.example/photo_editor/resource/s20_camera/BgTypeOne.zip",
            "https://resources.example/photo_editor/resource/s20_camera/BgTypeThree.zip",
            "https://resources.example/photo_editor/resource/s20_camera/BgTypeFour.zip"
        };
        folderNames = new String[]{"bg_type_one_new", "bg_type_three_new", "bg_type_four_new"};
    }
    
    public static String getBgRootDir(Context context) {
        return context.getFilesDir() + bgDirectory;
    }
    
    public static String getTypeFourDir(Context context) {
        // Index 2 is the type-four folder because the arrays list types one, three and four, with
        // no type two.
        return getBgRootDir(context) + File.separator + folderNames[2];
    }
    
    public static String getTypeOneDir(Context context) {
        return getBgRootDir(context) + File.separator + folderNames[0];
    }
    
    public static String getTypeThreeDir(Context context) {
        return getBgRootDir(context) + File.separator + folderNames[1];
    }
    
    public static boolean isTypeFourReady(Context context) {
        // A null default means the key was never written; the stored value itself is not checked,
        // only that one exists.
        String configuredVal = PreferenceManager.getDefaultSharedPreferences(context).getString(folderNames[2], null);
        return new File(getTypeFourDir(context)).exists() && configuredVal != null;
    }
    
    public static boolean isTypeOneReady(Context context) {
        String configuredVal = PreferenceManager.getDefaultSharedPreferences(context).getString(folderNames[0], null);
        return new File(getTypeOneDir(context)).exists() && configuredVal != null;
    }
    
    public static boolean isTypeThreeReady(Context context) {
        String configuredVal = PreferenceManager.getDefaultSharedPreferences(context).getString(folderNames[1], null);
        return new File(getTypeThreeDir(context)).exists() && configuredVal != null;
    }
}
