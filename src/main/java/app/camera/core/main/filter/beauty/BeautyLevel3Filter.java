/*
 * Passes fixed strengths to BeautyFilter; the shader and per-draw uniform upload are inherited
 * unchanged.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;

/** Beauty level 3 of 5: smoothing 0.5F, whitening 0.3F. */
public class BeautyLevel3Filter extends BeautyFilter {
    public BeautyLevel3Filter(Context context) {
        super(context, 0.5F, 0.3F);
    }
}
