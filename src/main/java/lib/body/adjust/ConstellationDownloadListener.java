/*
 * Binds the shared tattoo download listener to the activity with set index 0; the parent class
 * does the work.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** Download of the constellation tattoo set (TattooDownloader index 0). */
public class ConstellationDownloadListener extends TattooDownloadListener {
    public ConstellationDownloadListener(AdjustLegActivity activity) {
        super(activity, 0);
    }
}
