/*
 * Download callback for one frame item that reports progress in a dialog and handles both
 * outcomes. On success it unzips the archive into the item's path, deletes the archive, applies
 * the item to the activity according to the fragment's frame type, marks it downloaded and selects
 * it. On error it shows a busy message, resets the download state, clears the selection and
 * deletes any downloaded file. Both outcomes refresh the fragment's adapter so the list shows the
 * new state.
 */
package app.clipboard.ui;

import android.app.Dialog;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lzy.okgo.model.Progress;
import com.bramerel.clipboard.ClipboardFrameFragment;
import app.common.util.AppVariant;
import app.image.library.util.BitmapUtils;
import shared.StringUtils;
import app.download.core.store.DownloadStateStore;
import app.download.core.callback.DownloadCallback;
import app.download.core.model.DownloadResult;

import java.io.File;

public class FrameDownloadCallback extends DownloadCallback {

    public final NumberProgressBar progressBar;
    public final MarqueeTextView statusText;
    public final Dialog dialog;
    /**
     * Index of the item in the fragment's list; it is the key for the download state store, the
     * selection and the applied layout.
     */
    public final int position;
    /**
     * Folder the archive is unzipped into; it is also passed to the activity when the item is
     * applied.
     */
    public final String path;
    public final ClipboardFrameFragment fragment;

    public FrameDownloadCallback(ClipboardFrameFragment fragment, String tag, String url, String path, int position, Dialog dialog, MarqueeTextView statusText, NumberProgressBar progressBar) {
        super(tag, url);
        this.fragment = fragment;
        this.path = path;
        this.position = position;
        this.dialog = dialog;
        this.statusText = statusText;
        this.progressBar = progressBar;
    }

    @Override
    public void onError(DownloadResult<File> response) {
        // The base handler runs first, then the dialog text changes to a busy message; the dialog
        // is left open.
        super.onError(response);
        this.statusText.setText("The server is busy, please try later");
        DownloadStateStore.instance.reset(position);
        this.fragment.selectedPosition = -1;
        File file = response.file;
        // Any downloaded file is deleted so no incomplete archive is left behind.
        if (file != null) {
            if (file.exists()) {
                response.file.delete();
            }
        }
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(DownloadResult<File> response) {
        // An unsuccessful response does nothing, not even closing the dialog.
        if (response.isSuccessful()) {
            try {
                // Unzipping comes before deleting the archive. If it throws, the rest of this
                // block is skipped, so the item is neither applied nor marked downloaded, but the
                // dialog is still dismissed below.
                BitmapUtils.unzip(response.file.getAbsolutePath(), this.path);
                File file = response.file;
                if (file != null) {
                    if (file.exists()) {
                        response.file.delete();
                    }
                }
                if (fragment.clipboardActivity != null) {
                    // frameType picks the activity method: 1 applyFrameLayout, 2 applyLayout, 3
                    // loadClipLayout, 4 applyFrameLayout2; any other value applies nothing but
                    // still marks and selects the item.
                    if (fragment.frameType == 1) {
                        fragment.clipboardActivity.applyFrameLayout(position, path);
                    } else if (fragment.frameType == 2) {
                        fragment.clipboardActivity.applyLayout(position, path);
                    } else if (fragment.frameType == 3) {
                        fragment.clipboardActivity.loadClipLayout(position, path);
                    } else if (fragment.frameType == 4) {
                        fragment.clipboardActivity.applyFrameLayout2(position, path);
                    }
                }
                // The item is marked downloaded and selected only after it was applied, so the
                // refreshed list highlights it.
                AppVariant.markDownloaded(fragment.itemStore, position);
                fragment.selectedPosition = position;
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
            } catch (Exception e2) {
            }
            try {
                dialog.dismiss();
            } catch (Exception e3) {
            }
        }
    }

    @Override
    public void onProgress(Progress progress) {
        // currentSize is multiplied by 1.0f to make it a float before it is turned into the bar's
        // progress value with the bounds 1 and 100.
        int progressInt = StringUtils.computePercent(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(progressInt);

        // The label reads Downloaded only when the sizes are equal, such as 1200 of 1200; a
        // smaller count, such as 300, shows Downloading.
        if (progress.currentSize == progress.totalSize) {
            statusText.setText("Downloaded");
        } else {
            statusText.setText("Downloading");
        }
    }
}
