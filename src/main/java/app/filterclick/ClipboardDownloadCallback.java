/*
 * Handles one clipboard-frame layout download for a ClipboardFrameFragment and shows its progress
 * in a dialog's progress bar and status text. On error it resets the position's stored download
 * state, clears the selection, deletes any partial file and refreshes the list, leaving the dialog
 * open with a busy message. On a successful response it unzips the file into savePath and deletes
 * the file. It then passes savePath to the edit activity method that tabMode selects, marks the
 * position as selected and dismisses the dialog.
 */
package app.filterclick;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinelin.imageeditlibrary.editimage.fragment.ClipboardFrameFragment;
import com.lzy.okgo.model.Progress;

import java.io.File;

import app.common.util.AppVariant;
import download.callback.DownloadCallback;
import download.model.DownloadResponse;
import app.download.core.store.DownloadStateStore;
import shared.StringUtils;
import app.image.library.util.BitmapUtils;

public class ClipboardDownloadCallback extends DownloadCallback {

    public final ClipboardFrameFragment fragment;
    public final String savePath;
    public final int position;
    public final Dialog dialog;
    public final MarqueeTextView statusText;
    public final NumberProgressBar progressBar;

    public ClipboardDownloadCallback(final ClipboardFrameFragment fragment,
                                     final String tag,
                                     final String url,
                                     final String savePath,
                                     final int position,
                                     final Dialog dialog,
                                     final MarqueeTextView statusText,
                                     final NumberProgressBar progressBar) {
        // tag and url are used only by the DownloadCallback superclass.
        super(tag, url);
        this.fragment = fragment;
        this.savePath = savePath;
        this.position = position;
        this.dialog = dialog;
        this.statusText = statusText;
        this.progressBar = progressBar;
    }

    @Override
    public void onError(DownloadResponse<File> response) {
        super.onError(response);
        statusText.setText("The server is busy, please try later");
        DownloadStateStore.instance.reset(position);
        fragment.selectedPosition = -1;
        // The body can be null on error, hence the check before deleting.
        File f = response.body;
        if (f != null && f.exists()) {
            f.delete();
        }
        RecyclerView.Adapter a = fragment.adapter;
        if (a != null) a.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(DownloadResponse<File> response) {
        // A response that does not report success is ignored entirely, so the dialog stays open
        // and the stored state is untouched.
        if (response.isSuccessful()) {
            try {
                // The temporary download is unpacked into the folder savePath and then deleted; the
                // edit activity only ever receives savePath.
                BitmapUtils.unzip(response.body.getAbsolutePath(), savePath);
                File f = response.body;
                if (f != null && f.exists()) {
                    f.delete();
                }
                if (fragment.editActivity != null) {
                    // tabMode values 1 to 4 each choose one apply method; any other value applies
                    // nothing, yet the position is still marked selected below.
                    if (fragment.tabMode == 1) {
                        fragment.editActivity.applyCollageLayout(position, savePath);
                    } else if (fragment.tabMode == 2) {
                        fragment.editActivity.applyPuzzleLayout(position, savePath);
                    } else if (fragment.tabMode == 3) {
                        fragment.editActivity.applyFlowerLayout(position, savePath);
                    } else if (fragment.tabMode == 4) {
                        fragment.editActivity.applyCollageLayout2(position, savePath);
                    }
                }
                fragment.selectedPosition = position;
                RecyclerView.Adapter a = fragment.adapter;
                if (a != null) a.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
            // Reached even when the block above threw, so an unzip failure still closes the dialog
            // while selectedPosition and the list stay as they were.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDownloadProgress(Progress progress) {
        // The percentage comes from computePercent, given the current size as a float, the total
        // size and the bounds 1 and 100.
        int percent = StringUtils.computePercent(progress.currentSize * 1.0f, progress.totalSize, 1.0f, 100.0f);
        progressBar.setProgress(percent);
        // The text reads Downloaded only when the two sizes are exactly equal; 1023 of 1024 bytes
        // still shows Downloading.
        if (progress.currentSize == progress.totalSize) {
            statusText.setText("Downloaded");
        } else {
            statusText.setText("Downloading");
        }
    }

}
