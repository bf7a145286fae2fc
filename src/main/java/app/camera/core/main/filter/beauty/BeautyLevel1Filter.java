/*
 * Passes fixed strengths to BeautyFilter; the shader and per-draw uniform upload are inherited
 * unchanged.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;

/** Beauty level 1 of 5: smoothing 0.2F, whitening 0.1F. */
public class BeautyLevel1Filter extends BeautyFilter {
    public BeautyLevel1Filter(Context context) {
        super(context, 0.2F, 0.1F);
    }
}
