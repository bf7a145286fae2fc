/*
 * Converts dp to whole pixels using the system display density; the two other methods only forward
 * to dpToPx.
 */
package app.image.library.util;

import android.content.res.Resources;

/** dp to pixels on the screen's density. */
public class DensityUtils {
    public static int dpToPx(float dp) {
        // The density comes from Resources.getSystem(), not from a Context. For example, 10dp at
        // density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Other names callers use for dpToPx. */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2pix(float dp) {
        return dpToPx(dp);
    }
}
