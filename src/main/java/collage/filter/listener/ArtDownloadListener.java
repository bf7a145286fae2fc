/*
 * Receives the result of an Art pack download for the filter list fragment. On success it selects
 * the Art tab, shows the list and sets up its adapter; on error it shows a short toast.
 */
package collage.filter.listener;

import android.view.View;
import android.widget.Toast;

import com.telvivo.photolib.collage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import app.common.util.toast.ToastUtils;

/**
 * Hears the Art pack download that FilterShop.download runs for the filter list: once the pack is
 * unpacked it opens the Art tab as a click on a downloaded pack does; a failure shows a toast.
 */
public class ArtDownloadListener implements FilterShop.DownloadListener {
    public final FilterListFragment fragment;

    public ArtDownloadListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String folder) {
        // The callback may arrive after the fragment has left its activity, or after the Art tab
        // was opened another way; in either case the tab switch is skipped.
        if (!fragment.isAdded() || fragment.artTabSelected) {
            return;
        }
        fragment.selectArtTab();
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.setupArtAdapter();
    }

    @Override
    public void onError(Throwable error) {
        // With no activity there is no context for the toast, so the error is dropped without a
        // message.
        if (fragment.getActivity() != null) {
            ToastUtils.makeText(fragment.getActivity(), "The server is busy, please try later", Toast.LENGTH_SHORT).show();
        }
    }
}
