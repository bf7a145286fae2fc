/*
 * Points the shared strip wiring of StripTask at haloAdapter, so a tap on that strip selects its
 * effect.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

public class HaloRecyclerTask extends StripTask {
    public HaloRecyclerTask(VagueActivity activity) {
        super(activity);
    }

    @Override
    protected RvBtnAdapter adapter() {
        return activity.haloAdapter;
    }
}
