/*
 * On a tab click it dims every tab name to half opacity except the chosen one, then either fills
 * the list with that kind or starts that set's download.
 */
package lib.body.adjust;

import android.view.View;
import android.widget.TextView;

import com.bramerel.adjustbody.AdjustLegActivity;

/**
 * A tattoo set's tab: its name is marked and its pictures fill the list; a downloaded set that is
 * not complete yet is fetched first (kind 1 constellation, 2 coloured, 3 abs; 0 is built in).
 */
public class TattooTabClickListener implements View.OnClickListener {
    public final AdjustLegActivity activity;
    public final int kind;

    public TattooTabClickListener(AdjustLegActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        AdjustLegActivity a = activity;
        // The array order must match kind: 0 skeleton, 1 constellation, 2 gorgeous, 3 abs.
        TextView[] texts = {a.tattoosSkeletonText, a.tattoosConstellationText, a.tattoosGorgeousText, a.tattoosAbsText};
        for (int i = 0; i < texts.length; i++) {
            texts[i].setAlpha(i == kind ? 1f : 0.5f);
        }
        // Kind 0 needs no download; any kind other than 1 or 2 is checked as the abs set.
        boolean ready = kind == 0 || (kind == 1 ? TattooDownloader.isConstellationReady(a)
                : kind == 2 ? TattooDownloader.isColoredTattooReady(a) : TattooDownloader.isAbsReady(a));
        if (ready) {
            AdjustLegActivity.setupMuscleList(a, kind);
        } else if (kind == 1) {
            AdjustLegActivity.downloadConstellation(a);
        } else if (kind == 2) {
            AdjustLegActivity.downloadGorgeous(a);
        } else {
            AdjustLegActivity.downloadAbs(a);
        }
    }
}
