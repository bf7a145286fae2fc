/*
 * Follows one load of a BackgroundFragment's primary image. onStart stamps the start time, starts
 * loadingView and hides imageView. onSuccess stamps the end time, reports the difference through
 * recordDuration when the fragment has a context, stops the loading view and calls updateImage
 * only while the fragment is visible. onFailure stops the loading view and makes imageView visible
 * again.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.BackgroundFragment;

import app.loader.LoadCallback;
import common.util.ActivityUtils;

/**
 * LoadCallback for the primary background fragment image view.
 */
public class BackgroundLoadCallback implements LoadCallback {

    public final BackgroundFragment fragment;
    /**
     * Supplied by the caller with room for two values: index 0 is set in onStart and index 1 in
     * onSuccess; 2000 then 2400 reports 400.
     */
    public final long[] timestamps;

    public BackgroundLoadCallback(final BackgroundFragment fragment,
                                  final long[] timestamps) {
        this.fragment = fragment;
        this.timestamps = timestamps;
    }

    @Override
    public void onStart() {
        timestamps[0] = System.currentTimeMillis();
        if (fragment.loadingView != null) {
            fragment.loadingView.start();
        }
        if (fragment.imageView != null) {
            fragment.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess() {
        timestamps[1] = System.currentTimeMillis();
        if (fragment.getContext() != null) {
            ActivityUtils.recordDuration(fragment.getContext(), timestamps[1] - timestamps[0]);
        }
        if (fragment.loadingView != null) {
            fragment.loadingView.stop();
        }
        // The stop above runs first, so the indicator ends even when the redraw is skipped.
        if (!fragment.isVisible()) return;
        fragment.updateImage();
    }

    @Override
    public void onFailure() {
        if (fragment.loadingView != null) {
            fragment.loadingView.stop();
        }
        if (fragment.imageView != null) {
            fragment.imageView.setVisibility(View.VISIBLE);
        }
    }
}
