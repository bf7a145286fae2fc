/*
 * Handles a click on the blue swatch by handing the activity, the blue range and its marker to
 * HslRanges.select.
 */
package app.adjust;

import android.view.View;

import com.adjust.AdjustPhotoActivity;
import com.adjust.HSLView;

/** Picks the blue range: its marker shows and the three bars take that range's values. */
public class HslBlueClickListener implements View.OnClickListener {
    public final AdjustPhotoActivity activity;

    public HslBlueClickListener(AdjustPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The marker passed must be the blue one, or the wrong swatch lights up.
        HslRanges.select(activity, HSLView.colorRange.blue, activity.hslBlueButton);
    }
}
