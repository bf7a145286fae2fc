/*
 * Binds the strip wiring of StripTask to the activity's materialAdapter, so taps there go through
 * SelectEffectTask.select.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

public class MaterialRecyclerTask extends StripTask {
    public MaterialRecyclerTask(VagueActivity activity) {
        super(activity);
    }

    @Override
    protected RvBtnAdapter adapter() {
        return activity.materialAdapter;
    }
}
