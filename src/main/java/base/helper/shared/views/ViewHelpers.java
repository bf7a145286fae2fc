/*
 * Holds static helpers that act on views.
 */
package base.helper.shared.views;

import android.view.View;
import android.widget.ImageView;

/** Small view helpers of the gallery screens. */
public class ViewHelpers {

    /** Tints the icon with the colour resource, read through the given view's context. */
    public static void applyIconColor(View view, int colorRes, ImageView icon) {
        // The resource id is resolved through the view's resources, and the resulting colour
        // replaces any filter the icon already had.
        icon.setColorFilter(view.getContext().getResources().getColor(colorRes));
    }
}
