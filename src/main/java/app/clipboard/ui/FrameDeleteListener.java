/*
 * Click handler that deletes a downloaded frame item and closes its dialog. It resets the item's
 * download state, clears the fragment's selection, refreshes the list and then deletes the item's
 * files.
 */
package app.clipboard.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bramerel.clipboard.ClipboardFrameFragment;
import app.common.core.utils.FileUtils;
import app.download.core.store.DownloadStateStore;

import java.io.File;

public class FrameDeleteListener implements View.OnClickListener {

    public final ClipboardFrameFragment fragment;
    public final int position;
    public final Context context;
    public final String path;
    public final Dialog dialog;

    public FrameDeleteListener(ClipboardFrameFragment fragment, int position, Context context, String path, Dialog dialog) {
        this.fragment = fragment;
        this.position = position;
        this.context = context;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DownloadStateStore.instance.reset(position);
        // -1 means no item is selected; it is set before the adapter refresh so the list shows no
        // selection.
        this.fragment.selectedPosition = -1;
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

        try {
            // The target is the app's external files folder, then PhotoEditor, then path; path "a"
            // gives .../PhotoEditor/a. Any failure here is ignored, including a null external
            // files folder.
            FileUtils.deleteFile(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "PhotoEditor" + File.separator + path);
        } catch (Exception e2) {
        }

        try {
            // Dismiss errors are ignored so the click handler never throws.
            dialog.dismiss();
        } catch (Exception e3) {
        }
    }
}
