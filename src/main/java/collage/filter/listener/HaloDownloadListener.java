/*
 * Switches the collage filter list to the Halo tab once a Halo pack download ends well, and shows
 * a short toast when it fails. Both callbacks check first that the fragment is still attached.
 */
package collage.filter.listener;

import android.view.View;
import android.widget.Toast;

import com.telvivo.photolib.collage.fragment.FilterListFragment;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;

import app.common.util.toast.ToastUtils;

/**
 * Hears the Halo pack download that FilterShop.download runs for the filter list: once the pack is
 * unpacked it opens the Halo tab as a click on a downloaded pack does; a failure shows a toast.
 */
public class HaloDownloadListener implements FilterShop.DownloadListener {
    public final FilterListFragment fragment;

    public HaloDownloadListener(FilterListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String folder) {
        // A download can end after the user has left the screen, so a detached fragment is left
        // alone. An already open Halo tab is also left alone, so a second success does not rebuild
        // its list.
        if (!fragment.isAdded() || fragment.haloTabSelected) {
            return;
        }
        fragment.selectHaloTab();
        fragment.filtersLayout.setVisibility(View.VISIBLE);
        fragment.setupHaloAdapter();
    }

    @Override
    public void onError(Throwable error) {
        // getActivity is null once the fragment is detached, and the toast needs that activity, so
        // it is skipped then.
        if (fragment.getActivity() != null) {
            ToastUtils.makeText(fragment.getActivity(), "The server is busy, please try later", Toast.LENGTH_SHORT).show();
        }
    }
}
