/*
 * Holds the FilterListFragment to update. Both callbacks first check that the fragment still has
 * an activity before they touch views or show a toast.
 */
package app.filterclick;

import android.view.View;
import android.widget.Toast;

import com.brinelin.imageeditlibrary.editimage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import app.common.util.toast.ToastUtils;

/**
 * Hears the Art pack download that FilterShop.download runs for the filter list: once the pack is
 * unpacked it opens the Art tab as a click on a downloaded pack does; a failure shows a toast.
 */
public class ArtDownloadCallback implements FilterShop.DownloadListener {
    public final FilterListFragment fragment;

    public ArtDownloadCallback(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String folder) {
        // A detached fragment has no views to update, and an Art tab that is already open is not
        // rebuilt. A late or repeated download therefore leaves the screen as it is.
        if (!fragment.isAdded() || fragment.artSelected) {
            return;
        }
        // The tab is selected and the list container is shown before the adapter loads.
        fragment.selectArtTab();
        fragment.filtersContainer.setVisibility(View.VISIBLE);
        fragment.loadArtAdapter();
    }

    @Override
    public void onError(Throwable error) {
        if (fragment.getActivity() != null) {
            ToastUtils.makeText(fragment.getActivity(), "The server is busy, please try later", Toast.LENGTH_SHORT).show();
        }
    }
}
