/*
 * Only chooses which adapter StripTask works on, here glitchAdapter; all other behaviour is
 * inherited.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

public class ChromatismRecyclerTask extends StripTask {
    public ChromatismRecyclerTask(VagueActivity activity) {
        super(activity);
    }

    @Override
    protected RvBtnAdapter adapter() {
        return activity.glitchAdapter;
    }
}
