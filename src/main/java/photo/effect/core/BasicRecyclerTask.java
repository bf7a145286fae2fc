/*
 * Only chooses which adapter StripTask works on, here basicAdapter; the rest is inherited.
 */
package photo.effect.core;

import com.example.effectlibrary.RvBtnAdapter;
import com.example.effectlibrary.VagueActivity;

public class BasicRecyclerTask extends StripTask {
    public BasicRecyclerTask(VagueActivity activity) {
        super(activity);
    }

    @Override
    protected RvBtnAdapter adapter() {
        return activity.basicAdapter;
    }
}
