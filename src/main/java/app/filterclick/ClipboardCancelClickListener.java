/*
 * Cancels a clipboard-frame download from its dialog. It resets the stored download state for the
 * position, sets the fragment's selectedPosition to -1 and refreshes its adapter. It then deletes
 * the partially downloaded file and closes the dialog.
 */
package app.filterclick;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.fragment.ClipboardFrameFragment;

import java.io.File;

import app.download.core.store.DownloadStateStore;
import app.common.core.utils.FileUtils;

public class ClipboardCancelClickListener implements View.OnClickListener {

    public final ClipboardFrameFragment fragment;
    public final int position;
    public final Context context;
    public final String fileName;
    public final Dialog dialog;

    public ClipboardCancelClickListener(final ClipboardFrameFragment fragment,
                                        final int position,
                                        final Context context,
                                        final String fileName,
                                        final Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.context = context;
        this.fileName = fileName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DownloadStateStore.instance.reset(position);
        fragment.selectedPosition = -1;
        RecyclerView.Adapter a = fragment.adapter;
        if (a != null) {
            a.notifyDataSetChanged();
        }
        try {
            // The path is the app's external files directory, then a fixed PhotoEditor subfolder,
            // then fileName; getExternalFilesDir may return null, and that failure, like any
            // delete failure, is swallowed.
            String path = context.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "PhotoEditor"
                    + File.separator + fileName;
            FileUtils.deleteFile(path);
        } catch (Exception ignored) {
        }
        // Kept in its own try so that a failed delete above still lets the dialog close, and a
        // failed dismiss is ignored.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }
}
