/*
 * Undoes a sticker download started from the list. It cancels the network requests tagged with the
 * item position, forgets the saved state and the store entry, then closes the dialog.
 */
package app.camera.core.effect.online;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;
import com.lzy.okgo.OkGo;

import app.download.core.store.DownloadStateStore;

/** The download dialog's close button: stops the download (tagged with the position) and closes. */
public class CloseClickListener implements View.OnClickListener {
    public final OnlineFrameEffectAdapter adapter;
    public final int position;
    public final OnlineFrameEffectAdapter.EffectViewHolder holder;
    public final String name;

    public CloseClickListener(OnlineFrameEffectAdapter adapter, int position, OnlineFrameEffectAdapter.EffectViewHolder holder, String name) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // The boxed int position is the tag, so only requests tagged with that same position are
        // cancelled.
        OkGo.getInstance().cancelTag(position);
        // Putting null removes the key, so the next tap on the item finds no state and offers the
        // download again.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, null).apply();
        DownloadStateStore.instance.reset(position);
        if (adapter.downloadDialog != null) {
            adapter.downloadDialog.dismiss();
        }
    }
}
