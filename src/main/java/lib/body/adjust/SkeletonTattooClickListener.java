/*
 * Only sets kind 0, which TattooTabClickListener treats as always ready, so this tab never starts
 * a download.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The built-in skeleton tattoo tab (kind 0). */
public class SkeletonTattooClickListener extends TattooTabClickListener {
    public SkeletonTattooClickListener(AdjustLegActivity activity) {
        super(activity, 0);
    }
}
