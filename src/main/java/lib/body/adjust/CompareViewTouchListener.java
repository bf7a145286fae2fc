/*
 * Binds the shared press-to-compare behaviour to the photo view; the parent class does the work.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The photo at the tool choice: pressed, it shows the original. */
public class CompareViewTouchListener extends CompareTouch {
    public CompareViewTouchListener(AdjustLegActivity activity) {
        super(activity);
    }
}
