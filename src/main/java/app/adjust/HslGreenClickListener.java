/*
 * Handles a click on the green swatch by handing the activity, the green range and its marker to
 * HslRanges.select.
 */
package app.adjust;

import android.view.View;

import com.adjust.AdjustPhotoActivity;
import com.adjust.HSLView;

/** Picks the green range: its marker shows and the three bars take that range's values. */
public class HslGreenClickListener implements View.OnClickListener {
    public final AdjustPhotoActivity activity;

    public HslGreenClickListener(AdjustPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The marker passed must be the green one, or the wrong swatch lights up.
        HslRanges.select(activity, HSLView.colorRange.green, activity.hslGreenButton);
    }
}
