/*
 * Once the cut-out photo is on screen, hands the bitmap originView now holds to BodyTools.ready,
 * which makes it the working and output photo.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** The cut-out variant's photo (pendingBitmap) is on screen: as LoadedImageRunnable. */
public class CutoutImageRunnable implements Runnable {
    public final AdjustLegActivity activity;

    public CutoutImageRunnable(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BodyTools.ready(activity, activity.originView.getBitmap());
    }
}
