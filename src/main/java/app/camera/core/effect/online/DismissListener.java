/*
 * Redraws the whole effect list whenever the dialog it is attached to closes, by whatever path, so
 * every item is rebound.
 */
package app.camera.core.effect.online;

import android.content.DialogInterface;

import com.camera.function.main.flyu.OnlineFrameEffectAdapter;

/** When the download dialog closes, the list is redrawn from the state on disk. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final OnlineFrameEffectAdapter adapter;

    public DismissListener(OnlineFrameEffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.notifyDataSetChanged();
    }
}
