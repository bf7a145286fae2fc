/*
 * Gives code without a Context static access to the application object, its screen list and a few
 * device facts. Every method reads the statics held by CameraApplication, so they work only once
 * those statics are set. The screen helpers walk the shared activities list.
 */
package app.context;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.camera.function.main.ui.CameraApplication;

import java.io.File;
import java.util.ArrayList;

/** Reaches the application, its screens and device facts from code that holds no Context. */
public class AppContextHolder {
    public static Context getContext() {
        return CameraApplication.appContext;
    }

    /** The key the integrity checks compare (the same as CameraApplication.appKey). */
    public static String getAppKey() {
        return CameraApplication.appKey;
    }

    /** The newest screen that is not finishing (a finishing one can no longer show a dialog). */
    public static Activity getTopActivity() {
        // Scans from the end of the list and returns the last entry that is not finishing; an
        // empty list, or one where every screen is finishing, gives null.
        for (int i = CameraApplication.activities.size() - 1; i >= 0; i--) {
            if (!CameraApplication.activities.get(i).isFinishing()) return CameraApplication.activities.get(i);
        }
        return null;
    }

    /** Finishes every open screen of the app. */
    public static void exit() {
        // Iterates over a copy so that entries added to or removed from the list while screens
        // finish cannot break the loop.
        for (Activity a : new ArrayList<>(CameraApplication.activities)) {
            if (!a.isFinishing()) a.finish();
        }
    }

    public static int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        // Looks up the framework dimension by name; it gives 0 when the platform does not define
        // it, whether or not a bar is on screen.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The app's folder for downloaded and unpacked files. */
    public static String getAppDirectory() {
        Context c = CameraApplication.appContext;
        File dir = c.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; in that case the
        // internal files folder is used.
        return (dir != null ? dir : c.getFilesDir()).getAbsolutePath();
    }
}
