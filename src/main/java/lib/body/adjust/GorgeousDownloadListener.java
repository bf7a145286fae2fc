/*
 * Points the shared download handling at the gorgeous spinner and button; a complete set fills
 * list kind 2.
 */
package lib.body.adjust;

import com.bramerel.adjustbody.AdjustLegActivity;

/** Download of the coloured ("gorgeous") tattoo set (TattooDownloader index 1). */
public class GorgeousDownloadListener extends TattooDownloadListener {
    public GorgeousDownloadListener(AdjustLegActivity activity) {
        super(activity, 1);
    }
}
