/*
 * Both methods only write a debug log line that names the placement; the activity is never
 * touched.
 */
package lib.core.common.kit;

import android.app.Activity;
import android.util.Log;

/** Ad placements. No ad network is built in: a placement shows nothing and grants nothing. */
public class AdHelper {
    public static void showInterstitial(Activity activity, String placement) {
        Log.d("AdHelper", "no interstitial for " + placement);
    }

    /**
     * Same as showInterstitial except for the logged text.
     */
    public static void showAd(Activity activity, String placement) {
        Log.d("AdHelper", "no ad for " + placement);
    }
}
