/*
 * Stops an effect download from its dialog: it cancels requests tagged with the item's position,
 * clears the stored state under the effect's name, resets that position in DownloadStateStore and
 * dismisses the dialog when one exists.
 */
package lib.camera.app.main.effect;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.flyu.OnlineEffectAdapter;
import com.lzy.okgo.OkGo;

import app.download.core.store.DownloadStateStore;

/** The download dialog's close button: stops the download (tagged with the position) and closes. */
public class CloseClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter adapter;
    public final int position;
    public final OnlineEffectAdapter.EffectViewHolder holder;
    public final String name;

    public CloseClickListener(OnlineEffectAdapter adapter, int position, OnlineEffectAdapter.EffectViewHolder holder, String name) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        // The position is the tag, so only this item's requests are cancelled.
        OkGo.getInstance().cancelTag(position);
        // Writing null through the preferences editor removes the key, so the item no longer reads
        // as downloaded.
        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, null).apply();
        DownloadStateStore.instance.reset(position);
        if (adapter.dialog != null) {
            adapter.dialog.dismiss();
        }
    }
}
