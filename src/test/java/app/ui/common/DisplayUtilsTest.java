/*
 * Runs DisplayUtils on a 360x640dp xxhdpi screen: the size getters report pixels, init records the
 * density, and a font-scale change delivered to the application updates scaledDensity.
 */
package app.ui.common;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.camera.function.main.ui.CameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CameraApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class DisplayUtilsTest {

    @Test
    public void screenSizeComesFromTheWindowInPixels() {
        // xxhdpi means density 3, so 360dp becomes 1080 pixels and 640dp becomes 1920.
        assertEquals(1080, DisplayUtils.getScreenWidth());
        assertEquals(1920, DisplayUtils.getScreenHeight());
    }

    @Test
    public void initRecordsDensityAndFollowsFontScaleChanges() {
        // Zeroed first so the check proves init wrote it, not an earlier test.
        DisplayUtils.density = 0;
        DisplayUtils.init(RuntimeEnvironment.getApplication());
        assertEquals(3f, DisplayUtils.density, 0f);
        RuntimeEnvironment.setFontScale(2f);
        Configuration config = new Configuration(Resources.getSystem().getConfiguration());
        config.fontScale = 2f;
        RuntimeEnvironment.getApplication().onConfigurationChanged(config);
        assertEquals(Resources.getSystem().getDisplayMetrics().scaledDensity, DisplayUtils.scaledDensity, 0f);
        // Density 3 times font scale 2 gives 6.
        assertEquals(6f, DisplayUtils.scaledDensity, 0.01f);
    }
}
