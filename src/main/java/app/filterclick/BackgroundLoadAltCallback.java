/*
 * Follows one load of a BackgroundFragment's alternate image. onStart stamps the start time,
 * starts loadingViewAlt and hides imageViewAlt. onSuccess stamps the end time, passes the elapsed
 * milliseconds to recordDuration when a context exists, stops the loading view and, if the
 * fragment is visible, calls updateImageAlt. onFailure stops the loading view and shows
 * imageViewAlt again.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;

import app.loader.LoadCallback;
import common.util.ActivityUtils;

/**
 * LoadCallback for the alternate background fragment image view.
 */
public class BackgroundLoadAltCallback implements LoadCallback {

    public final BackgroundFragment fragment;
    /**
     * Owned by the caller and needs at least two slots, [0] for start and [1] for end; a start of
     * 1000 and an end of 1350 passes 350.
     */
    public final long[] timestamps;

    public BackgroundLoadAltCallback(final BackgroundFragment fragment,
                                     final long[] timestamps) {
        this.fragment = fragment;
        this.timestamps = timestamps;
    }

    @Override
    public void onStart() {
        timestamps[0] = System.currentTimeMillis();
        if (fragment.loadingViewAlt != null) {
            fragment.loadingViewAlt.start();
        }
        if (fragment.imageViewAlt != null) {
            fragment.imageViewAlt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess() {
        timestamps[1] = System.currentTimeMillis();
        if (fragment.getContext() != null) {
            ActivityUtils.recordDuration(fragment.getContext(), timestamps[1] - timestamps[0]);
        }
        if (fragment.loadingViewAlt != null) {
            fragment.loadingViewAlt.stop();
        }
        // The loading view is already stopped here, so a hidden fragment only skips the image
        // update.
        if (!fragment.isVisible()) return;
        fragment.updateImageAlt();
    }

    @Override
    public void onFailure() {
        if (fragment.loadingViewAlt != null) {
            fragment.loadingViewAlt.stop();
        }
        if (fragment.imageViewAlt != null) {
            fragment.imageViewAlt.setVisibility(View.VISIBLE);
        }
    }
}
