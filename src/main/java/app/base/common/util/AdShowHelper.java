/*
 * Creates a fresh AdLoader on each call and asks it to show, which does nothing; no listener is
 * set.
 */
package app.base.common.util;

import android.app.Activity;

/**
 * Stand-in for the interstitial shown at an ad placement: like AdLoader it has no ad service
 * behind it, so it shows nothing and grants nothing.
 */
public class AdShowHelper {
    public static void show(Activity activity, String placement) {
        AdLoader.create(activity).showAd(activity, placement);
    }
}
