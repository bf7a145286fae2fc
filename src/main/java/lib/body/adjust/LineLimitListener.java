/*
 * Forwards the photo's rectangle on the view, as reported by PhotoSurfaceView, to the guides of
 * the leg, body side, waist and plump tools; all four get the same RectF object, so one limit
 * applies to every tool.
 */
package lib.body.adjust;

import android.graphics.RectF;

import com.bramerel.adjustbody.AdjustLegActivity;
import com.bramerel.adjustbody.PhotoSurfaceView;

/** Keeps every guide on the photo: each takes the photo's rectangle on the view. */
public class LineLimitListener implements PhotoSurfaceView.LineLimitInterface {
    public final AdjustLegActivity activity;

    public LineLimitListener(AdjustLegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLimit(RectF imageRect) {
        activity.operateLine.setLimit(imageRect);
        activity.slimerWaistLine.setLimit(imageRect);
        activity.bodySmallWaistView.setLimit(imageRect);
        activity.plumperLine.setLimit(imageRect);
    }
}
