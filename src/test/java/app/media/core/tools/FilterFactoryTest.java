/*
 * Checks the order of FilterType constants and what FilterFactory.getGLFilter returns for them.
 * The first 95 constants are built-ins that are not LUT filters, store groups follow from index
 * 95, and getFilterTypes lists the members of a named group. Built-ins from index 2 up get their
 * own filter classes, while NONE and store types fall back to a bare BaseFilter.
 */
package app.media.core.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.camera.function.main.filter.helper.FilterType;

import org.junit.Test;

import java.util.List;

import app.camera.core.main.filter.base.BaseFilter;
import app.camera.core.main.filter.base.LibraryFilter;
import app.camera.core.main.filter.effect.adjust.AdjustFilter;
import app.camera.core.main.filter.effect.adjust.VignetteFilter;
import app.camera.core.main.filter.names.FilterNames;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;

public class FilterFactoryTest {
    @Test
    public void builtInsComeFirstThenEachStoreGroup() {
        FilterType[] all = FilterType.values();
        // Indices 0 to 94 are the built-ins; inserting a constant before them shifts every store
        // type.
        for (int i = 0; i < 95; i++) {
            assertFalse(all[i].name(), FilterNames.isLutFilter(all[i]));
        }
        assertTrue(all.length > 204);
        List<FilterType> outside = FilterNames.getFilterTypes("outside_r");
        assertEquals(all[95], outside.get(0));
        for (FilterType type : outside) {
            assertTrue(FilterNames.isPathFilter(type));
        }
        // An unknown group gives an empty list rather than null.
        assertTrue(FilterNames.getFilterTypes("no_such_group").isEmpty());
        assertEquals("Original", FilterNames.getDisplayName(FilterType.NONE));
        // Store names are built from the group and a 1-based number.
        assertEquals("Outside R 1", FilterNames.getDisplayName(outside.get(0)));
    }

    @Test
    public void eachTypeGetsItsOwnPass() {
        assertTrue(FilterFactory.getGLFilter(FilterType.VIGNETTE_FILTER) instanceof VignetteFilter);
        AdjustFilter warm = (AdjustFilter) FilterFactory.getGLFilter(FilterType.WARM);
        assertTrue(warm.gains[0] > warm.gains[2]);
        AdjustFilter noir = (AdjustFilter) FilterFactory.getGLFilter(FilterType.NOIR);
        assertEquals(0f, noir.saturation, 0f);
        LibraryFilter invert = (LibraryFilter) FilterFactory.getGLFilter(FilterType.INVERT);
        assertTrue(invert.filter instanceof GPUImageColorInvertFilter);
        BaseFilter none = FilterFactory.getGLFilter(FilterType.NONE);
        assertEquals(BaseFilter.class, none.getClass());
        // The first film type, like NONE, has no dedicated pass.
        assertEquals(BaseFilter.class, FilterFactory.getGLFilter(FilterNames.getFilterTypes("film").get(0)).getClass());
        for (int i = 2; i < 95; i++) {
            FilterType type = FilterType.values()[i];
            assertTrue(type.name(), FilterFactory.getGLFilter(type).getClass() != BaseFilter.class);
        }
    }
}
