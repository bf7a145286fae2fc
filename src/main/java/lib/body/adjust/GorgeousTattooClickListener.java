/*
 * Only fixes the kind; highlighting, the readiness check and the download all come from
 * TattooTabClickListener.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The coloured ("gorgeous") tattoo tab (kind 2). */
public class GorgeousTattooClickListener extends TattooTabClickListener {
    public GorgeousTattooClickListener(AdjustLegActivity activity) {
        super(activity, 2);
    }
}
