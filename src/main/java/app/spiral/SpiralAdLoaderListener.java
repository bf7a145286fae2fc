/*
 * Shows the loaded ad for a placement only when the activity is resumed, has a downloader, and
 * reports that placement ready.
 */
package app.spiral;

import android.content.Context;

import com.garromex.SpiralActivity;

import app.base.common.util.AdLoader;

/** The ad loader's result on the spiral screen: an ad shown while the screen is resumed is shown again. */
public class SpiralAdLoaderListener implements AdLoader.Callback {
    public final SpiralActivity activity;
    public final Context context;

    public SpiralAdLoaderListener(SpiralActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onAdResult(String placement) {
        // A result that arrives after the screen has left the foreground is dropped, because
        // isResumed is checked first.
        if (activity.isResumed && activity.downloader != null && activity.downloader.isReady(placement)) {
            activity.downloader.showAd(activity, placement);
        }
    }
}
