/*
 * Binds the shared tattoo tab listener to the activity with kind 1; all behaviour is in the parent
 * class.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The constellation tattoo tab (kind 1). */
public class ConstellationTattooClickListener extends TattooTabClickListener {
    public ConstellationTattooClickListener(AdjustLegActivity activity) {
        super(activity, 1);
    }
}
