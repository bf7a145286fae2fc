/*
 * Checks where SaveFiles puts files: by default in 's camera 2' under the public DCIM folder,
 * created on demand, with names from MediaNameUtils; an absolute preference_save_location replaces
 * that folder.
 */
package app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveFilesTest {

    @Test
    public void photosGoToTheAppFolderInDcimWithTimestampedNames() throws Exception {
        File file = new SaveFiles(RuntimeEnvironment.getApplication()).getFile(MediaNameUtils.newPhotoName());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals(new File(dcim, "s camera 2"), file.getParentFile());
        assertTrue(file.getParentFile().isDirectory());
        // Names are IMG_ or VID_, an 8-digit date, an underscore and a 6-digit time.
        assertTrue(file.getName(), file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(MediaNameUtils.newVideoName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void anAbsoluteSaveLocationIsUsedAsItIs() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("preference_save_location", dir.getPath() + "/").commit();
        assertEquals(new File(dir, "a.jpg"), new SaveFiles(RuntimeEnvironment.getApplication()).getFile("a.jpg"));
    }
}
