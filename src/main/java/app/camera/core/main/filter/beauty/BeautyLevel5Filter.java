/*
 * Passes fixed strengths to BeautyFilter; the shader and per-draw uniform upload are inherited
 * unchanged.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;

/** Beauty level 5 of 5: smoothing 0.8F, whitening 0.5F. */
public class BeautyLevel5Filter extends BeautyFilter {
    public BeautyLevel5Filter(Context context) {
        super(context, 0.8F, 0.5F);
    }
}
