/*
 * Binds the shared tattoo download listener to the activity with set index 2; all behaviour is in
 * the parent class.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** Download of the abs tattoo set (TattooDownloader index 2). */
public class AbsDownloadListener extends TattooDownloadListener {
    public AbsDownloadListener(AdjustLegActivity activity) {
        super(activity, 2);
    }
}
