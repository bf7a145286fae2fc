/*
 * Times one frame load for a FrameFragment and switches between its loading view and content view.
 * Content is hidden while the load runs. On success the frames are shown only if the fragment is
 * visible. On failure the content view reappears.
 */
package app.filterclick;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.fragment.FrameFragment;

import app.loader.LoadCallback;
import common.util.ActivityUtils;

/**
 * LoadCallback for FrameFragment's frame view.
 * Manages loading container visibility based on load state.
 */
public class FrameLoadCallback implements LoadCallback {

    public final FrameFragment fragment;
    /**
     * Caller-owned array with at least two slots: [0] is the start time and [1] is the end time,
     * so 500 and 800 report 300.
     */
    public final long[] timestamps;

    public FrameLoadCallback(final FrameFragment fragment,
                             final long[] timestamps) {
        this.fragment = fragment;
        this.timestamps = timestamps;
    }

    @Override
    public void onStart() {
        timestamps[0] = System.currentTimeMillis();
        // Neither view is null-checked, so loadingView and contentView must exist before any of
        // these callbacks fire.
        fragment.loadingView.start();
        fragment.contentView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        timestamps[1] = System.currentTimeMillis();
        if (fragment.getContext() != null) {
            ActivityUtils.recordDuration(fragment.getContext(), timestamps[1] - timestamps[0]);
        }
        fragment.loadingView.stop();
        if (!fragment.isVisible()) return;
        fragment.showFrames();
    }

    @Override
    public void onFailure() {
        fragment.loadingView.stop();
        fragment.contentView.setVisibility(View.VISIBLE);
    }
}
