/*
 * Maps a FilterType to a freshly built BaseFilter. Types with a LOOKS entry get an AdjustFilter
 * set from that entry's eight numbers, a fixed list of other types get a GPUImage filter wrapped
 * in LibraryFilter, and every other type, including null, gets a plain BaseFilter. The static
 * block fills LOOKS once through look() when the class loads, and getGLFilter only reads it after
 * that. The factory keeps no reference to what it returns.
 */
package app.media.core.tools;

import com.camera.function.main.filter.helper.FilterType;

import java.util.EnumMap;
import java.util.Map;

import app.camera.core.main.filter.base.BaseFilter;
import app.camera.core.main.filter.base.LibraryFilter;
import app.camera.core.main.filter.effect.adjust.AdjustFilter;
import app.camera.core.main.filter.effect.adjust.VignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.*;

/**
 * Makes the GL pass for a filter type, a new instance on every call (a pass holds GL objects of
 * its own). NONE, STORE and the lookup-table types give a pass-through: a lookup-table filter
 * needs its file, which GLRender gives to PathFilter.
 */
public class FilterFactory {
    /** brightness, contrast, saturation, red, green, blue gains, sepia, fade of each colour look. */
    private static final Map<FilterType, float[]> LOOKS = new EnumMap<>(FilterType.class);

    static {
        // Each call's eight values reach AdjustFilter.set in this order. SEPIA_TONE keeps
        // brightness 0, fade 0 and the other five values at 1, and changes only sepia, to 1.0.
        look(FilterType.SEPIA_TONE, 0.0F, 1.0F, 1.0F, 1F, 1F, 1F, 1.0F, 0F);
        // In order: brightness 0.02, contrast 1.05, saturation 1.1, red gain 1.1, green 1.0, blue
        // 0.88, sepia 0, fade 0. So WARM lifts red and lowers blue.
        look(FilterType.WARM, 0.02F, 1.05F, 1.1F, 1.1F, 1.0F, 0.88F, 0F, 0F);
        // COOL reverses WARM's gains, with red 0.9 and blue 1.12, and keeps green at 1.0.
        look(FilterType.COOL, 0.0F, 1.05F, 1.0F, 0.9F, 1.0F, 1.12F, 0F, 0F);
        look(FilterType.VIVID, 0.0F, 1.15F, 1.45F, 1F, 1F, 1F, 0F, 0F);
        // Only FADE uses a fade of 0.45; the other looks use 0, 0.2 or 0.35. Sepia likewise takes
        // only 0, 0.3, 0.6 or 1.0.
        look(FilterType.FADE, 0.04F, 0.85F, 0.8F, 1F, 1F, 1F, 0F, 0.45F);
        look(FilterType.VINTAGE, -0.04F, 0.98F, 1.08F, 1.07F, 0.9F, 0.94F, 0.6F, 0.35F);
        look(FilterType.RETRO, 0.08F, 1.19F, 0.71F, 1.04F, 1.02F, 0.86F, 0F, 0.2F);
        look(FilterType.LOMO, 0.05F, 0.91F, 0.74F, 0.92F, 1.03F, 0.91F, 0.3F, 0.2F);
        look(FilterType.SUNSET, -0.03F, 0.88F, 1.18F, 1.05F, 1.03F, 0.99F, 0.6F, 0F);
        look(FilterType.SUNRISE, 0.08F, 1.06F, 0.57F, 1.08F, 1.01F, 1.05F, 0F, 0F);
        look(FilterType.OCEAN, -0.05F, 0.96F, 0.33F, 1.07F, 0.96F, 0.94F, 0F, 0.2F);
        look(FilterType.FOREST, 0.01F, 0.96F, 0.81F, 0.97F, 1.01F, 0.93F, 0F, 0.2F);
        look(FilterType.ROSE, 0.04F, 1.2F, 0.64F, 0.97F, 0.91F, 1.03F, 0F, 0.2F);
        look(FilterType.LAVENDER, 0.04F, 0.93F, 0.32F, 1.11F, 1.0F, 1.11F, 0.3F, 0.2F);
        look(FilterType.GOLDEN, 0.03F, 1.0F, 1.17F, 1.02F, 1.06F, 0.98F, 0.6F, 0F);
        look(FilterType.SILVER, 0.02F, 0.86F, 0.76F, 0.96F, 1.03F, 0.86F, 0.6F, 0.2F);
        look(FilterType.BRONZE, 0.07F, 1.19F, 0.77F, 1.08F, 0.93F, 0.93F, 0F, 0.35F);
        look(FilterType.COPPER, 0.07F, 1.13F, 1.08F, 0.96F, 0.92F, 0.98F, 0F, 0.35F);
        look(FilterType.MINT, -0.02F, 1.09F, 0.53F, 0.89F, 1.04F, 1.05F, 0.6F, 0.2F);
        look(FilterType.PEACH, -0.02F, 1.22F, 0.42F, 0.93F, 1.05F, 1.1F, 0F, 0F);
        look(FilterType.LEMON, -0.04F, 1.08F, 1.02F, 0.98F, 0.91F, 0.96F, 0.3F, 0.2F);
        look(FilterType.BERRY, 0.02F, 0.87F, 1.39F, 1.03F, 1.05F, 1.06F, 0.6F, 0F);
        look(FilterType.AUTUMN, 0.07F, 1.22F, 0.89F, 1.09F, 0.95F, 0.93F, 0F, 0F);
        look(FilterType.WINTER, 0.01F, 1.09F, 0.89F, 0.94F, 0.94F, 0.95F, 0.6F, 0.35F);
        look(FilterType.SPRING, -0.01F, 1.07F, 0.35F, 1.0F, 0.94F, 1.12F, 0.6F, 0F);
        look(FilterType.SUMMER, -0.05F, 1.06F, 0.91F, 0.94F, 0.94F, 1.07F, 0F, 0.35F);
        look(FilterType.DUSK, 0.04F, 1.07F, 0.51F, 1.05F, 0.94F, 1.05F, 0F, 0F);
        look(FilterType.DAWN, -0.04F, 1.18F, 1.18F, 0.97F, 1.02F, 1.02F, 0F, 0F);
        look(FilterType.NEON, 0.06F, 1.01F, 0.38F, 0.92F, 1.02F, 0.88F, 0F, 0F);
        look(FilterType.PASTEL, 0.07F, 1.16F, 0.39F, 0.97F, 1.04F, 0.94F, 0.6F, 0F);
        look(FilterType.MATTE, 0.0F, 0.94F, 0.57F, 1.11F, 0.94F, 0.87F, 0.6F, 0F);
        look(FilterType.CREAM, 0.06F, 1.03F, 0.83F, 0.92F, 0.93F, 1.0F, 0F, 0F);
        look(FilterType.COFFEE, 0.03F, 1.23F, 0.36F, 0.94F, 1.06F, 1.01F, 0.6F, 0F);
        look(FilterType.TEA, -0.0F, 1.24F, 0.52F, 0.93F, 0.91F, 1.14F, 0F, 0.2F);
        look(FilterType.CANDY, 0.05F, 0.98F, 0.68F, 0.88F, 1.02F, 0.97F, 0.3F, 0.2F);
        look(FilterType.DREAM, 0.01F, 1.17F, 0.42F, 0.93F, 0.91F, 1.05F, 0.6F, 0F);
        look(FilterType.FILM_A, 0.05F, 1.15F, 0.43F, 0.92F, 0.99F, 1.0F, 0F, 0.35F);
        look(FilterType.FILM_B, -0.05F, 0.95F, 0.38F, 0.95F, 1.03F, 0.98F, 0F, 0F);
        look(FilterType.FILM_C, 0.0F, 0.85F, 1.31F, 1.05F, 1.0F, 1.03F, 0F, 0F);
        look(FilterType.POLAR, -0.03F, 1.04F, 1.38F, 1.02F, 0.93F, 0.97F, 0.3F, 0.2F);
        look(FilterType.DESERT, 0.05F, 1.14F, 0.33F, 1.01F, 1.08F, 0.93F, 0F, 0F);
        look(FilterType.TROPIC, 0.02F, 1.2F, 1.07F, 1.11F, 0.9F, 0.87F, 0F, 0.35F);
        look(FilterType.ARCTIC, -0.03F, 0.95F, 0.56F, 1.07F, 1.08F, 0.99F, 0F, 0F);
        look(FilterType.CINEMA, 0.0F, 0.96F, 1.0F, 1.05F, 0.94F, 1.03F, 0.3F, 0.2F);
        look(FilterType.DRAMA, -0.03F, 0.97F, 0.96F, 0.95F, 1.05F, 0.86F, 0F, 0F);
        look(FilterType.SOFT, -0.06F, 1.03F, 0.3F, 1.04F, 0.9F, 0.96F, 0F, 0F);
        // BRIGHT (+0.1) and DARK (-0.12) have the largest brightness shifts in the table, and both
        // keep all three gains at 1.
        look(FilterType.BRIGHT, 0.1F, 1.0F, 1.05F, 1F, 1F, 1F, 0F, 0F);
        look(FilterType.DARK, -0.12F, 1.1F, 0.9F, 1F, 1F, 1F, 0F, 0F);
        look(FilterType.MOODY, 0.01F, 1.02F, 0.47F, 0.91F, 0.94F, 1.02F, 0F, 0.2F);
        look(FilterType.FRESH, 0.05F, 1.04F, 1.31F, 1.05F, 1.08F, 0.99F, 0.3F, 0.2F);
        look(FilterType.CLEAR, -0.01F, 1.0F, 0.98F, 0.88F, 0.94F, 1.08F, 0.6F, 0F);
        look(FilterType.BLUSH, -0.02F, 0.93F, 1.35F, 1.07F, 1.03F, 1.02F, 0F, 0.2F);
        look(FilterType.AMBER, 0.04F, 1.15F, 0.34F, 0.94F, 0.99F, 0.87F, 0.6F, 0F);
        look(FilterType.JADE, 0.03F, 1.23F, 0.81F, 1.02F, 0.95F, 0.91F, 0.3F, 0F);
        look(FilterType.RUBY, 0.05F, 1.06F, 0.62F, 0.93F, 0.97F, 0.97F, 0F, 0.2F);
        look(FilterType.SAPPHIRE, -0.01F, 1.22F, 0.82F, 1.06F, 1.04F, 0.96F, 0F, 0F);
        look(FilterType.EMERALD, -0.04F, 0.89F, 0.89F, 0.89F, 0.94F, 1.15F, 0F, 0.35F);
        // NOIR is the only entry with saturation 0.0, and it has the highest contrast in the
        // table, 1.35.
        look(FilterType.NOIR, -0.03F, 1.35F, 0.0F, 1F, 1F, 1F, 0F, 0F);
        look(FilterType.CHROME, 0.05F, 1.19F, 0.37F, 0.95F, 0.92F, 0.9F, 0F, 0F);
        look(FilterType.SMOKE, -0.01F, 1.01F, 1.02F, 1.03F, 1.05F, 1.01F, 0F, 0.35F);
        look(FilterType.SKY, -0.04F, 1.23F, 1.39F, 1.09F, 0.92F, 0.99F, 0F, 0.2F);
        look(FilterType.HONEY, -0.01F, 1.07F, 0.71F, 1.0F, 1.04F, 0.89F, 0F, 0F);
    }

    /**
     * Stores the varargs array without checking its length. An entry with fewer than eight values
     * registers fine and fails with ArrayIndexOutOfBoundsException only when getGLFilter reads it.
     * A second call for the same type replaces the first.
     */
    private static void look(FilterType type, float... settings) {
        LOOKS.put(type, settings);
    }

    /**
     * Tries LOOKS first, then the switch, then the default. Because LOOKS comes first, a type
     * given both a look and a case always gets the AdjustFilter.
     */
    public static BaseFilter getGLFilter(FilterType type) {
        // This check must come before the switch, because switching on a null enum throws
        // NullPointerException.
        if (type == null) {
            return new BaseFilter();
        }
        float[] look = LOOKS.get(type);
        if (look != null) {
            // The eight floats are passed to set by value, so the returned pass holds no reference
            // to the table's array.
            return new AdjustFilter().set(look[0], look[1], look[2], look[3], look[4], look[5], look[6], look[7]);
        }
        // Reached only by types without a look. SEPIA here is a different type from the SEPIA_TONE
        // look and uses GPUImage's sepia filter.
        switch (type) {
            case VIGNETTE_FILTER:
                return new VignetteFilter();
            case INVERT:
                return new LibraryFilter(new GPUImageColorInvertFilter());
            case GRAY:
                return new LibraryFilter(new GPUImageGrayscaleFilter());
            case POSTERIZE:
                // 6 is the number of colour levels each channel is reduced to.
                return new LibraryFilter(new GPUImagePosterizeFilter(6));
            case PIXEL:
                return new LibraryFilter(new GPUImagePixelationFilter());
            case HALFTONE:
                return new LibraryFilter(new GPUImageHalftoneFilter());
            case CROSSHATCH:
                return new LibraryFilter(new GPUImageCrosshatchFilter());
            case OIL:
                // 3 is the Kuwahara radius in pixels.
                return new LibraryFilter(new GPUImageKuwaharaFilter(3));
            case SWIRL:
                return new LibraryFilter(new GPUImageSwirlFilter());
            case BULGE:
                return new LibraryFilter(new GPUImageBulgeDistortionFilter());
            case GLASS:
                return new LibraryFilter(new GPUImageGlassSphereFilter());
            case SPHERE:
                return new LibraryFilter(new GPUImageSphereRefractionFilter());
            case HAZE:
                return new LibraryFilter(new GPUImageHazeFilter());
            case SOLARIZE:
                return new LibraryFilter(new GPUImageSolarizeFilter());
            case DUOTONE:
                return new LibraryFilter(new GPUImageFalseColorFilter());
            case MONO:
                return new LibraryFilter(new GPUImageMonochromeFilter());
            case CGA:
                return new LibraryFilter(new GPUImageCGAColorspaceFilter());
            case THRESHOLD:
                return new LibraryFilter(new GPUImageLuminanceThresholdFilter());
            case SHARPEN:
                // The strengths are fixed in these constructors: sharpness 0.8 here, and below
                // vibrance 0.8, exposure 0.5, gamma 1.5 and a 120-degree hue turn. Changing one
                // means editing its case.
                return new LibraryFilter(new GPUImageSharpenFilter(0.8f));
            case EMBOSS:
                return new LibraryFilter(new GPUImageEmbossFilter());
            case COMIC:
                return new LibraryFilter(new GPUImageToonFilter());
            case EDGES:
                return new LibraryFilter(new GPUImageLaplacianFilter());
            case SKETCH_LINE:
                return new LibraryFilter(new GPUImageSobelThresholdFilter());
            case VIBRANCE:
                return new LibraryFilter(new GPUImageVibranceFilter(0.8f));
            case EXPOSURE:
                return new LibraryFilter(new GPUImageExposureFilter(0.5f));
            case GAMMA:
                return new LibraryFilter(new GPUImageGammaFilter(1.5f));
            case HUE:
                return new LibraryFilter(new GPUImageHueFilter(120f));
            case ZOOM_BLUR:
                return new LibraryFilter(new GPUImageZoomBlurFilter());
            case SEPIA:
                return new LibraryFilter(new GPUImageSepiaToneFilter());
            case SHADOW:
                // The arguments are shadows 0.6, then highlights 0.8.
                return new LibraryFilter(new GPUImageHighlightShadowFilter(0.6f, 0.8f));
            case LUMINANCE:
                return new LibraryFilter(new GPUImageLuminanceFilter());
            // Any type with neither a look nor a case, including one newly added to the enum,
            // shows the image unchanged.
            default:
                return new BaseFilter();
        }
    }
}
