/*
 * Decides from the sticker's saved state whether a tap selects it or starts its download. The
 * state is keyed by the sticker's name in the default preferences; DownloadCallback and
 * CloseClickListener write the same keys.
 */
package app.camera.core.effect.online;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;

import app.effect.storage.ResourceCatalog;

/**
 * A tap on an online sticker: a downloaded one is selected (a second tap on the selected one is
 * handed on too, the listener toggles it off); one not yet downloaded opens the download dialog.
 */
public class ItemClickListener implements View.OnClickListener {
    public final OnlineFrameEffectAdapter adapter;
    public final int position;
    public final OnlineFrameEffectAdapter.EffectViewHolder holder;

    public ItemClickListener(OnlineFrameEffectAdapter adapter, int position, OnlineFrameEffectAdapter.EffectViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String name = adapter.effectNames[position];
        String state = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString(name, null);
        if ("downloaded".equals(state)) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
            if (adapter.effectChangeListener != null) {
                // The entry carries null as its first argument, the list position, and the sticker
                // name twice.
                adapter.effectChangeListener.onEffectSelected(new ResourceCatalog.ResourceEntry(null, position, name, name));
            }
        } else if (!"downloading".equals(state)) {
            // Written before the dialog opens, so a quick second tap already finds downloading and
            // is ignored.
            PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(name, "downloading").apply();
            OnlineFrameEffectAdapter.showDownloadDialog(adapter, holder, position, name);
        }
    }
}
