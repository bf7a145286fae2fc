/*
 * Holds two references to BeautyActivity: host supplies the resumed flag, while activity supplies
 * the finishing state and the helper that shows the ad.
 */
package module.beauty.face.callback;

import app.base.common.util.AdLoader;

import image.beauty.com.imagebeauty.BeautyActivity;

/**
 * Ad loader listener of the Beauty screen: a loaded ad is shown only while the screen is in the
 * foreground.
 */
public class CutoutListener implements AdLoader.Callback {
    public final BeautyActivity activity;
    public final BeautyActivity host;

    public CutoutListener(BeautyActivity activity, BeautyActivity host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onAdResult(String placement) {
        // All three checks must pass; otherwise the result is dropped and no ad is shown.
        if (host.isResumed && !activity.isFinishing() && activity.loadHelper != null) {
            activity.loadHelper.showAd(activity, placement);
        }
    }
}
