/*
 * Hides every marker, shows the given one, makes the range current, then loads its hue, saturation
 * and lightness (v[0], v[1], v[2]) into the bars.
 */
package app.adjust;

import android.widget.ImageButton;

import com.adjust.AdjustPhotoActivity;
import com.adjust.HSLView;

/** What the eight swatch listeners share. */
public class HslRanges {
    public static void select(AdjustPhotoActivity activity, HSLView.colorRange range, ImageButton marker) {
        AdjustPhotoActivity.hideHslChoiceButtons(activity);
        marker.setImageAlpha(255);
        // Set before the bars move, so any setValue from the bar listeners lands on the new range.
        activity.hslView.setCurrentRange(range);
        float[] v = activity.hslView.getValues(range);
        AdjustPhotoActivity.setHslProgress(activity, v[0], v[1], v[2]);
    }
}
