/*
 * Only chooses which adapter StripTask works on, here atmosphereAdapter; all other behaviour is
 * inherited.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

public class AtmosphereRecyclerTask extends StripTask {
    public AtmosphereRecyclerTask(VagueActivity activity) {
        super(activity);
    }

    @Override
    protected RvBtnAdapter adapter() {
        return activity.atmosphereAdapter;
    }
}
