/*
 * Passes fixed strengths to BeautyFilter; the shader and per-draw uniform upload are inherited
 * unchanged.
 */
package app.camera.core.main.filter.beauty;

import android.content.Context;

/** Beauty level 4 of 5: smoothing 0.65F, whitening 0.4F. */
public class BeautyLevel4Filter extends BeautyFilter {
    public BeautyLevel4Filter(Context context) {
        super(context, 0.65F, 0.4F);
    }
}
