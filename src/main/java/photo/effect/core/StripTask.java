/*
 * Wires one effect strip's adapter so each tap calls SelectEffectTask.select with that adapter and
 * the tapped position. Subclasses only choose which adapter.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

/** Posted to one effect strip once it is laid out: its taps choose the effect (SelectEffectTask.select). */
public abstract class StripTask implements Runnable {
    public final VagueActivity activity;

    protected StripTask(VagueActivity activity) {
        this.activity = activity;
    }

    protected abstract RvBtnAdapter adapter();

    @Override
    public void run() {
        final RvBtnAdapter adapter = adapter();
        // adapter() is read once per run and the lambda keeps that instance, so later replacing
        // the activity's field does not reach this listener.
        adapter.setOnItemClickListener((view, position) -> SelectEffectTask.select(activity, adapter, position));
    }
}
