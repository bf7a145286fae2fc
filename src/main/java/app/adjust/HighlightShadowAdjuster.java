/*
 * Normalises each clamped value against min..max onto the filter's 0..1 scale, inverting it for
 * highlights only.
 */
package app.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;

/** Highlight (main bar) darkens the highlights, shadow (second bar) lifts the shadows; 0..10. */
public class HighlightShadowAdjuster extends FilterAdjuster {
    public final GPUImageHighlightShadowFilter filter;

    public HighlightShadowAdjuster(GPUImageHighlightShadowFilter filter, float min, float max) {
        super(min, max);
        this.filter = filter;
    }

    @Override
    public void adjust(float value) {
        // With 0..10, value 3 normalises to 0.3, so highlights become 0.7; needs max > min, as
        // equal ends divide by zero.
        filter.setHighlights(1f - (clamp(value) - min) / (max - min));
    }

    @Override
    public void adjustSecondary(float value) {
        // Not inverted: value 3 on 0..10 gives shadows 0.3.
        filter.setShadows((clamp(value) - min) / (max - min));
    }
}
