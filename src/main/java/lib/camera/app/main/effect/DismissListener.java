/*
 * Rebinds every row of the effect list once the dialog is gone, so state changed by a finished,
 * failed or cancelled download shows at once.
 */
package lib.camera.app.main.effect;

import android.content.DialogInterface;

import com.camera.function.main.flyu.OnlineEffectAdapter;

/** When the download dialog closes, the list is redrawn from the state on disk. */
public class DismissListener implements DialogInterface.OnDismissListener {
    public final OnlineEffectAdapter adapter;

    public DismissListener(OnlineEffectAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        adapter.notifyDataSetChanged();
    }
}
