/*
 * Points the shared strip wiring of StripTask at the activity's dvAdapter, so taps on that strip
 * choose effects.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

public class DvRecyclerTask extends StripTask {
    public DvRecyclerTask(VagueActivity activity) {
        super(activity);
    }

    @Override
    protected RvBtnAdapter adapter() {
        return activity.dvAdapter;
    }
}
