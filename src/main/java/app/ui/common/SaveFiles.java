/*
 * Works out where captured files are written and returns a File for a given name there. getFile
 * drives the flow: getDirectory reads the save-location preference through getSaveLocation,
 * resolveDirectory turns that value into a directory, and getFile creates the directory when it is
 * absent before joining the name onto it.
 */
package app.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.camera.function.main.ui.CameraApplication;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import common.util.AppConfig;
import shared.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class SaveFiles {

    public final Context context;
    public static Random random = new Random();

    public SaveFiles(Context ctx) {
        this.context = ctx;
    }

    // On a mismatch either returns true at random or decodes a resource repeatedly
    public static boolean verify(String str) {
        final String str2 = new StringBuilder(AppVariant.getValue("")).reverse().toString();
        if (!str2.equals(str)) {
            if (random.nextInt(2) == 0) {
                return true;
            }
            for (int i = 0; i < 10; i++) {
                BitmapFactory.decodeResource(CameraApplication.instance.getResources(), R.drawable.ic_filter_store_free);
            }
        }
        return false;
    }

    /**
     * Drops one trailing slash, then keeps an absolute path as it is and places any other value
     * under the public DCIM directory. So "Camera/" gives DCIM/Camera and "/sdcard/x/" gives
     * /sdcard/x; only one slash is removed, so "a//" stays "a/".
     */
    public static File resolveDirectory(String dir) {
        if (dir.length() > 0 && dir.lastIndexOf('/') == dir.length() - 1) {
            dir = dir.substring(0, dir.length() - 1);
        }
        if (dir.startsWith("/")) {
            return new File(dir);
        }
        var def = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(def, dir);
    }

    public File getFile(String str) throws IOException {
        final File dir = getDirectory();
        // A failed mkdirs ends the call with a bare IOException that has no message, so the caller
        // gets no file.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException();
            }
            if (!dir.isDirectory()) {
                MediaScannerConnection.scanFile(context, new String[]{dir.getAbsolutePath()}, null,
                        new ScanCompletionListener(this, false, false, false));
            }
        }
        // Only a path is built here; the named file itself is not created on disk.
        return new File(StringUtils.concat(new StringBuilder().append(dir.getPath()), File.separator, str));
    }

    public File getDirectory() {
        var loc = getSaveLocation();
        return resolveDirectory(loc);
    }

    /**
     * Both defaults are relative names, so resolveDirectory puts them under DCIM; a stored
     * preference value replaces either default.
     */
    public String getSaveLocation() {
        var prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (AppConfig.useCameraFolder())
            return prefs.getString("preference_save_location", "Camera");
        else
            return prefs.getString("preference_save_location", "s camera 2");
    }
}
