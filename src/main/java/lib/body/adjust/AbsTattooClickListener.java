/*
 * Binds the shared tattoo tab listener to the activity with kind 3; the parent class does the
 * work.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The abs tattoo tab (kind 3). */
public class AbsTattooClickListener extends TattooTabClickListener {
    public AbsTattooClickListener(AdjustLegActivity activity) {
        super(activity, 3);
    }
}
