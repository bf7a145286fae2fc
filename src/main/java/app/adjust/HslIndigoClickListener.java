/*
 * Handles a click on the indigo swatch by handing the activity, the indigo range and its marker to
 * HslRanges.select.
 */
package app.adjust;

import android.view.View;

import com.adjust.AdjustPhotoActivity;
import com.adjust.HSLView;

/** Picks the indigo range: its marker shows and the three bars take that range's values. */
public class HslIndigoClickListener implements View.OnClickListener {
    public final AdjustPhotoActivity activity;

    public HslIndigoClickListener(AdjustPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The marker passed must be the indigo one, or the wrong swatch lights up.
        HslRanges.select(activity, HSLView.colorRange.indigo, activity.hslIndigoButton);
    }
}
