/*
 * Fixes TiltShiftFilter to its horizontal band, whose distance is measured only vertically.
 */
package app.camera.core.main.filter.tilt;

import android.content.Context;

/** Tilt-shift around a horizontal band of half-height radius view heights. */
public class TiltShiftLinearFilter extends TiltShiftFilter {
    public TiltShiftLinearFilter(Context context) {
        super(context, true);
    }
}
