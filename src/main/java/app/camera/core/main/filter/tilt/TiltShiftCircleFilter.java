/*
 * Fixes TiltShiftFilter to its circular focus area, measured around center.
 */
package app.camera.core.main.filter.tilt;

import android.content.Context;

/** Tilt-shift around a circle of radius view widths. */
public class TiltShiftCircleFilter extends TiltShiftFilter {
    public TiltShiftCircleFilter(Context context) {
        super(context, false);
    }
}
