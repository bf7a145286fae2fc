/*
 * Handles one sticker zip download for the list adapter. It shows percent progress and status text
 * in the dialog, unpacks the finished zip into a folder named after the sticker, then marks the
 * sticker downloaded and selects it as if tapped. On any failure the saved state and store entry
 * are cleared so a later tap retries.
 */
package app.camera.core.effect.online;

import android.preference.PreferenceManager;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.camera.function.main.ui.MarqueeTextView;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lzy.okgo.model.Progress;

import java.io.File;

import app.download.core.model.DownloadResult;
import app.download.core.store.DownloadStateStore;
import app.image.library.util.BitmapUtils;

/**
 * One sticker download: progress goes to the dialog; the zip is unpacked into the adapter's
 * cacheDir under the sticker's name, the sticker is marked downloaded and selected; a failure
 * clears its state and says so in the dialog.
 */
public class DownloadCallback extends app.download.core.callback.DownloadCallback {
    public final OnlineFrameEffectAdapter adapter;
    public final OnlineFrameEffectAdapter.EffectViewHolder holder;
    public final String name;
    public final int position;
    public final MarqueeTextView content;
    public final NumberProgressBar progressBar;
    public final long startTime;

    public DownloadCallback(OnlineFrameEffectAdapter adapter, String dir, String zipName, OnlineFrameEffectAdapter.EffectViewHolder holder,
                            String name, int position, MarqueeTextView content, NumberProgressBar progressBar, long startTime) {
        super(dir, zipName);
        this.adapter = adapter;
        this.holder = holder;
        this.name = name;
        this.position = position;
        this.content = content;
        this.progressBar = progressBar;
        this.startTime = startTime;
    }

    @Override
    public void onProgress(Progress progress) {
        // fraction runs from 0 to 1, so 0.456 shows as 45; the cast truncates.
        progressBar.setProgress((int) (progress.fraction * 100));
        // The text switches to Downloaded once the byte counts match.
        content.setText(progress.currentSize == progress.totalSize ? "Downloaded" : "Downloading");
    }

    @Override
    public void onError(DownloadResult<File> response) {
        // Clearing the state lets the next tap start the download again instead of being ignored
        // as in progress.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, null).apply();
        DownloadStateStore.instance.reset(position);
        content.setText("The server is busy, please try later");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(DownloadResult<File> response) {
        File zip = response.file;
        try {
            BitmapUtils.unzip(zip.getAbsolutePath(), adapter.cacheDir + File.separator + name);
        } catch (Exception e) {
            // An unpack failure is handled like a download failure and returns before the sticker
            // is marked.
            onError(response);
            return;
        } finally {
            // Runs on both paths, so the zip is removed whether or not unpacking worked.
            zip.delete();
        }
        // Must come before the simulated tap, because ItemClickListener selects only items whose
        // state reads downloaded; otherwise the tap would start a new download.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, "downloaded").apply();
        if (adapter.downloadDialog != null && adapter.downloadDialog.isShowing()) {
            adapter.downloadDialog.dismiss();
        }
        new ItemClickListener(adapter, position, holder).onClick(holder.itemView);
    }
}
