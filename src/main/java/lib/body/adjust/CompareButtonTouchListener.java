/*
 * Binds the shared press-to-compare behaviour to the compare button; everything is in the parent
 * class.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The compare button: pressed, it shows the original. */
public class CompareButtonTouchListener extends CompareTouch {
    public CompareButtonTouchListener(AdjustLegActivity activity) {
        super(activity);
    }
}
