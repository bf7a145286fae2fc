/*
 * Pins down where StoragePaths points: the getter methods build Scamera folders under the external
 * files directory, while the same-named static fields hold the matching folders under internal
 * files.
 */
package app.effect.storage;

import static org.junit.Assert.assertEquals;

import com.camera.function.main.ui.CameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = CameraApplication.class)
public class StoragePathsTest {

    @Test
    public void gettersUseExternalFilesWhileFieldsUseInternalFiles() {
        // Both prefixes end with a separator, so each expected path is prefix plus folder name,
        // with no trailing separator.
        String ext = CameraApplication.instance.getExternalFilesDir(null) + File.separator + "Scamera" + File.separator;
        String in = CameraApplication.instance.getFilesDir() + File.separator + "Scamera" + File.separator;
        assertEquals(ext + "LocalEffect", StoragePaths.getLocalEffectDir());
        assertEquals(ext + "OnlineEffect", StoragePaths.getOnlineEffectDir());
        assertEquals(ext + "Sticker", StoragePaths.getStickerDir());
        assertEquals(in + "LocalEffect", StoragePaths.localEffectDir);
        assertEquals(in + "OnlineEffect", StoragePaths.onlineEffectDir);
        assertEquals(in + "Sticker", StoragePaths.stickerDir);
    }
}
