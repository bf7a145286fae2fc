/*
 * Passes the clamped bar value straight to the sharpen filter with no scaling.
 */
package app.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/** Sharpness: the value (0..10) is the filter's sharpness. */
public class SharpnessAdjuster extends FilterAdjuster {
    public final GPUImageSharpenFilter filter;

    public SharpnessAdjuster(GPUImageSharpenFilter filter, float min, float max) {
        super(min, max);
        this.filter = filter;
    }

    @Override
    public void adjust(float value) {
        // With a range of 0..10, 12 is sent as 10 and -1 as 0.
        filter.setSharpness(clamp(value));
    }
}
