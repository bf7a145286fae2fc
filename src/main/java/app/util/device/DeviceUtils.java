/*
 * Converts dp and sp to whole pixels with the system display metrics. It also detects MIUI by
 * looking for its version key in /system/build.prop, which is loaded once under LOCK and then
 * kept.
 */
package app.util.device;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DeviceUtils {
    public static final File BUILD_PROP_FILE;
    public static final Object LOCK;
    public static Properties buildProps;

    static {
        BUILD_PROP_FILE = new File(Environment.getRootDirectory(), "build.prop");
        LOCK = new Object();
    }

    public static int dpToPx(int dp) {
        // The cast truncates: 3 dp at density 2.625 is 7.875 and becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    public static boolean isMiui() {
        synchronized (LOCK) {
            // If the file cannot be read, the empty Properties stays cached and is never reloaded,
            // so isMiui then always returns false.
            if (buildProps == null) {
                buildProps = new Properties();
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(BUILD_PROP_FILE);
                    buildProps.load(fin);
                } catch (IOException ignored) {
                } finally {
                    try {
                        if (fin != null) fin.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return buildProps.containsKey("ro.miui.ui.version.name");
    }

    public static int spToPx(int sp) {
        // Truncates like dpToPx, using the system scaled density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, Resources.getSystem().getDisplayMetrics());
    }
}
