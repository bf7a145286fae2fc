/*
 * Passes fixed strengths to BeautyFilter; the shader and per-draw uniform upload are inherited
 * unchanged.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;

/** Beauty level 2 of 5: smoothing 0.35F, whitening 0.2F. */
public class BeautyLevel2Filter extends BeautyFilter {
    public BeautyLevel2Filter(Context context) {
        super(context, 0.35F, 0.2F);
    }
}
