/*
 * Covers ResourceCatalog's beauty list and ResourceInstaller's unpack, delete and ensure steps on
 * the online-effect directory given by StoragePaths.
 */
package app.effect.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.camera.function.main.ui.CameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResourceInstallerTest {

    @Test
    public void beautyCatalogHoldsNoneAndThirtySixEyeFacePairs() {
        ResourceCatalog.initBeauties();
        // A second call still leaves 37 entries, so initialising again does not append duplicates.
        ResourceCatalog.initBeauties();
        assertEquals(37, ResourceCatalog.beauties.size());
        // Entry 0, with index -1, stands apart from the 36 pairs, which end with eyes5face5.
        assertEquals(-1, ResourceCatalog.beauties.get(0).index);
        ResourceCatalog.BeautyResource last = ResourceCatalog.beauties.get(36);
        assertEquals("beauty/res/eyes5face5.zip", last.zipPath);
        assertEquals("eyes5face5", last.fileName);
    }

    @Test
    public void downloadedEffectUnpacksIntoTheOnlineEffectFolder() throws Exception {
        File zip = new File(CameraApplication.instance.getCacheDir(), "glow.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry comes before the file inside it, so unpacking has to handle both
            // kinds.
            out.putNextEntry(new ZipEntry("glow/"));
            out.putNextEntry(new ZipEntry("glow/params.txt"));
            out.write("alpha=1".getBytes(StandardCharsets.UTF_8));
        }
        String dir = StoragePaths.getOnlineEffectDir();
        assertEquals(CameraApplication.instance.getExternalFilesDir(null) + "/Scamera/OnlineEffect", dir);
        // Only the zip path is passed; the file appears under the online-effect directory, which
        // is where unpackFile extracts to.
        ResourceInstaller.unpackFile(zip.getPath());
        File params = new File(dir, "glow/params.txt");
        assertEquals("alpha=1", new String(Files.readAllBytes(params.toPath()), StandardCharsets.UTF_8));

        ResourceInstaller.deleteDirectory(dir);
        assertFalse(new File(dir).exists());
        // After the delete, ensureDirectory recreates the folder and returns true.
        assertTrue(ResourceInstaller.ensureDirectory(dir));
    }
}
