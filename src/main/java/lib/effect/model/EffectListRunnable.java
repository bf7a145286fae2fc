/*
 * Rebuilds the activity's type list from effectList_item in the same order, so entry n of
 * effectList_list is the type of item n. It then installs the grid's click handler.
 */
package lib.effect.model;

import com.example.effectlibrary.EffectActivity;

/** Fills the grid's type per row and sends the grid's taps to EffectActivity.selectEffect. */
public class EffectListRunnable implements Runnable {
    public final EffectActivity activity;

    public EffectListRunnable(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared first so that running again does not append duplicate types.
        activity.effectList_list.clear();
        for (EffectItem item : activity.effectList_item) {
            activity.effectList_list.add(item.type);
        }
        activity.rvEffectAdapter.setOnRecyclerItemClickListener((view, position, name) ->
                EffectActivity.selectEffect(activity, position, name));
    }
}
