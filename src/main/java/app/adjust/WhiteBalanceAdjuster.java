/*
 * Turns each clamped bar value into a filter setting; both bars share the min..max given at
 * construction.
 */
package app.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** Temperature (main bar) around 5000 K, 500 K a step; tint (second bar) 20 a step. */
public class WhiteBalanceAdjuster extends FilterAdjuster {
    public final GPUImageWhiteBalanceFilter filter;

    public WhiteBalanceAdjuster(GPUImageWhiteBalanceFilter filter, float min, float max) {
        super(min, max);
        this.filter = filter;
    }

    @Override
    public void adjust(float value) {
        // Value 2 gives 6000 K and -2 gives 4000 K.
        filter.setTemperature(5000f + clamp(value) * 500f);
    }

    @Override
    public void adjustSecondary(float value) {
        // Value -1 gives a tint of -20.
        filter.setTint(clamp(value) * 20f);
    }
}
