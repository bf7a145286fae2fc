/*
 * Keeps only the fragment and acts on its state when FilterShop reports back, so each callback
 * first checks that the fragment can still take the result.
 */
package app.filterclick;

import android.view.View;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import app.common.util.toast.ToastUtils;

/**
 * Hears the Halo pack download that FilterShop.download runs for the filter list: once the pack is
 * unpacked it opens the Halo tab as a click on a downloaded pack does; a failure shows a toast.
 */
public class HaloDownloadCallback implements FilterShop.DownloadListener {
    public final FilterListFragment fragment;

    public HaloDownloadCallback(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String folder) {
        // A detached fragment, or one whose Halo tab is already open, is left alone, so a late or
        // repeated success does nothing.
        if (!fragment.isAdded() || fragment.haloSelected) {
            return;
        }
        // The tab is selected first, then the container shown, then loadHaloAdapter fills the
        // list.
        fragment.selectHaloTab();
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.loadHaloAdapter();
    }

    @Override
    public void onError(Throwable error) {
        // Without an activity there is nothing to host the toast, so the error is dropped.
        if (fragment.getActivity() != null) {
            ToastUtils.makeText(fragment.getActivity(), "The server is busy, please try later", Toast.LENGTH_SHORT).show();
        }
    }
}
