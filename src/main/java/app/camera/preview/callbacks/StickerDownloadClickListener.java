/*
 * Handles a click on the downloadable diary_love sticker tab, driven by the string stored under
 * the diary_love preference key. If the key says downloaded and the folder exists, it selects the
 * tab and passes that folder to the tab listener. If the key says downloaded but the folder is
 * missing, it resets the key. If there is no key and a network connection exists, it starts a
 * download. Any other stored value, such as downloading, makes the click do nothing, and any
 * exception is swallowed by the outer catch.
 */
package app.camera.preview.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.effect.storage.StoragePaths;
import app.common.util.toast.ToastUtils;
import app.ui.common.NetworkUtils;

import com.camera.function.main.ui.StickerTabAdapter;
import com.s.camera.v2.R;

import java.io.File;

/**
 * Sticker download/select click listener.
 */
public class StickerDownloadClickListener implements View.OnClickListener {

    public final StickerTabAdapter adapter;
    public final int position;
    public final StickerTabAdapter.TabViewHolder holder;

    public StickerDownloadClickListener(StickerTabAdapter adapter, int position, StickerTabAdapter.TabViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            adapter.userClicked = true;
            SharedPreferences defaultSP = PreferenceManager.getDefaultSharedPreferences(adapter.context);
            // The states seen here are null (not fetched), downloading and downloaded. putString
            // with null removes the key, which returns it to the null state.
            String dlkey = defaultSP.getString("diary_love", null);
            File diaryDir = new File(StoragePaths.getStickerDir() + File.separator + "diary_love");

            // The folder is checked as well, so a deleted sticker folder is caught here and the
            // tab falls back to not downloaded.
            if (dlkey != null && dlkey.equals("downloaded")) {
                if (diaryDir.exists() && diaryDir.isDirectory()) {
                    adapter.selectedIndex = position;
                    adapter.notifyDataSetChanged();
                    // The cast assumes the adapter's listener is a StickerTabSelectListener. That
                    // listener treats any position from 3 up as a folder tab and loads images from
                    // the path given.
                    if (adapter.listener != null) {
                        ((StickerTabSelectListener) adapter.listener).onTabSelected(holder.itemView, position,
                                diaryDir.getAbsolutePath());
                    }
                    SharedPreferences defaultSP2 = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                    // Stores the fixed index 3, not position, as the clicked tab index.
                    defaultSP2.edit().putInt("sticker_tab_click_index", 3).apply();
                } else {
                    adapter.selectedIndex = -1;
                    SharedPreferences spUpdate = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                    spUpdate.edit().putString("diary_love", null).apply();
                    adapter.notifyDataSetChanged();
                }
            } else if (NetworkUtils.isConnected(adapter.context)) {
                // Only a missing key starts a download; a click while the key says downloading
                // falls through and does nothing.
                if (dlkey == null) {
                    try {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.start();
                        holder.iconView.setVisibility(View.GONE);
                        SharedPreferences spStart = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                        // Marked before startDownload so that a second click during the download
                        // does not start another one.
                        spStart.edit().putString("diary_love", "downloading").apply();
                        StickerTabAdapter.startDownload(adapter, holder, position, "diary_love");
                        // setPackage limits the stop_sleep_timer broadcast to receivers in this
                        // app.
                        adapter.context.sendBroadcast(new Intent("stop_sleep_timer").setPackage(adapter.context.getPackageName()));
                    } catch (Exception e) {
                        // Undoes the progress UI and clears the key, so the next click can try
                        // again.
                        holder.progressView.setVisibility(View.INVISIBLE);
                        holder.progressView.stop();
                        holder.iconView.setVisibility(View.VISIBLE);
                        SharedPreferences spErr = PreferenceManager.getDefaultSharedPreferences(adapter.context);
                        spErr.edit().putString("diary_love", null).apply();
                        ToastUtils.makeText(adapter.context, R.string.error, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ToastUtils.makeToast(adapter.context, "No network", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
