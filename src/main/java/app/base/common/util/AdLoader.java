/*
 * Does no ad work: isReady always returns false, load, showAd, start and stop are empty, and
 * nothing here ever calls the listener.
 */
package app.base.common.util;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad service, which is not part of this build: it loads and shows nothing, is
 * never ready and never reports a result, so no reward is ever granted.
 */
public class AdLoader {
    public interface Callback {
        void onAdResult(String placement);
    }

    public Callback listener;

    /**
     * The context is ignored, and every call returns a new instance.
     */
    public static AdLoader create(Context context) {
        return new AdLoader();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public boolean isReady(String placement) {
        return false;
    }

    public void load(Activity activity, String placement) {
    }

    public void showAd(Activity activity, String placement) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        // Only clears the listener reference.
        listener = null;
    }
}
