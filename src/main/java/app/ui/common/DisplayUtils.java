/*
 * Static display helpers. init caches the system density and font-scaled density once and keeps
 * the scaled value current on configuration changes. The other methods answer screen size,
 * navigation bar presence, visibility and two flag checks on demand. The screen size lookups fall
 * back from the window manager to system resources and then to BitmapUtils, so they still answer
 * when the application instance is unavailable.
 */
package app.ui.common;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.camera.function.main.ui.CameraApplication;

import java.lang.reflect.Method;

import app.image.library.util.BitmapUtils;
import app.common.util.AppVariant;

public class DisplayUtils {
    public static DisplayMetrics displayMetrics;
    public static float scaledDensity;
    public static float density;
    public static boolean ready;

    /**
     * Returns true when s differs from the reverse of the string AppVariant.value gives, and false
     * only on an exact match.
     */
    public static boolean checkReversed(String s) {
        StringBuilder bd = new StringBuilder(AppVariant.value(""));
        return !bd.reverse().toString().equals(s);
    }

    /**
     * The framework flag config_showNavigationBar gives the default, then the system property
     * qemu.hw.mainkeys overrides it: "1" means no bar, "0" means a bar, and any other value keeps
     * the default. SystemProperties is a hidden class, hence the reflection. Any exception along
     * the way yields false, even if the flag said true.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasBar = false;
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId > 0) {
                hasBar = res.getBoolean(resourceId);
            }
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasBar = true;
            }
            return hasBar;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void init(Application a) {
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        // A density of 0 marks the first call, so the callback is registered once; later calls
        // only refresh displayMetrics.
        if (DisplayUtils.density == 0) {
            try {
                DisplayUtils.density = displayMetrics.density;
                DisplayUtils.scaledDensity = displayMetrics.scaledDensity;
                a.registerComponentCallbacks(new ComponentCallbacks() {
                    @Override
                    public void onConfigurationChanged(Configuration config) {
                        // Only scaledDensity follows font scale changes; density keeps its first
                        // value.
                        if (config != null && config.fontScale > 0) {
                            DisplayUtils.scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
                        }
                    }

                    @Override
                    public void onLowMemory() {
                    }
                });
            } catch (Error e) {
            } catch (Exception e) {
            }
        }
    }

    public static int getScreenHeight() {
        try {
            // A null CameraApplication.instance or a failing window service lands in the catch and
            // falls back to system metrics, then to BitmapUtils.
            WindowManager systemService = (WindowManager) CameraApplication.instance.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            systemService.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.heightPixels;
        } catch (Exception e) {
            try {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                return metrics.heightPixels;
            } catch (Exception k) {
                return BitmapUtils.getScreenHeight();
            }
        }
    }

    public static int getScreenWidth() {
        try {
            // Same three-step fallback as getScreenHeight, for width.
            WindowManager systemService = (WindowManager) CameraApplication.instance.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            systemService.getDefaultDisplay().getMetrics(outMetrics);
            return outMetrics.widthPixels;
        } catch (Exception e) {
            try {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                return metrics.widthPixels;
            } catch (Exception k) {
                return BitmapUtils.getScreenWidth();
            }
        }
    }

    /** On Android 11 the camera switch waits while the fix for its preview issue is switched on (preference android_r_issue_fix). */
    public static boolean isAndroidRIssueFixActive(Context context) {
        // This compares for equality with R rather than using a lower bound, so on any other API
        // level the preference is ignored and the result is false.
        return android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.R
                && android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("android_r_issue_fix", false);
    }

    public static boolean isShown(android.view.View view) {
        // Only the view's own visibility counts: a visible view inside a hidden parent still gives
        // true, and null gives false.
        return view != null && view.getVisibility() == android.view.View.VISIBLE;
    }
}
