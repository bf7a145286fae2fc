/*
 * Keeps a bar range and clamps input into it, and subclasses map the clamped value onto their
 * filter. adjustSecondary does nothing unless a subclass overrides it.
 */
package app.adjust;

/**
 * Drives one GPUImage filter from the adjust screen's bars: adjust for the main bar,
 * adjustSecondary for the second one. Values are clamped to the range given at construction.
 */
public abstract class FilterAdjuster {
    public final float min;
    public final float max;

    public FilterAdjuster(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * With a range of -5..5, 7 gives 5 and -9 gives -5; if min exceeded max, min would always come
     * back.
     */
    public float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    public abstract void adjust(float value);

    public void adjustSecondary(float value) {
    }
}
