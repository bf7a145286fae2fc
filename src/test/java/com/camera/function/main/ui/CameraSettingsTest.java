/*
 * Tests that settings chosen in SettingsActivity reach the camera. Picking a save folder moves
 * where the camera writes its next photo, and confirming reset removes that choice. Each test
 * opens the settings screen in non-collage mode, clicks preferences by calling their click
 * listeners directly, then answers the dialog they show. The default shared preferences carry the
 * choice between the two screens.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.camera.function.main.glessential.GLRender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    private SettingsActivity openSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // isCollageMode false opens the settings for the normal camera.
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("isCollageMode", false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void click(SettingsActivity settings, String key) {
        // The fragment is found by its PREFERENCE_FRAGMENT tag. Calling the preference's listener
        // directly skips the list row the user would tap.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentByTag("PREFERENCE_FRAGMENT");
        Preference pref = fragment.findPreference(key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The folder picked under "Save location" is the folder the camera writes its next photo into.
    @Test
    public void saveLocationMovesNextPhoto() throws Exception {
        // Created before the dialog is built, so it is among the folders the dialog lists.
        File holiday = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Holiday");
        holiday.mkdirs();
        SettingsActivity settings = openSettings();
        click(settings, "preference_save_location");
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int index = 0;
        while (!"Holiday".equals(items.getAdapter().getItem(index))) index++;
        shadowOf(items).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Holiday", settings.storage.getSaveLocation());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CameraPreviewActivity camera = Robolectric.buildActivity(CameraPreviewActivity.class,
                new Intent(app, CameraPreviewActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed at quality 90 gives a small valid JPEG for savePhoto to write.
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        // savePhoto records the path it wrote in the static GLRender.lastSavedPath, which the
        // check reads.
        camera.glRender.savePhoto(jpeg.toByteArray(), null);
        // The photo's parent folder must be DCIM/Holiday itself.
        assertEquals(holiday, new File(GLRender.lastSavedPath).getParentFile());
    }

    // Reset, confirmed, clears the chosen folder so photos go to the default folder again.
    @Test
    public void resetRestoresDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before the settings screen opens, as if picked earlier.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_save_location", "Holiday").apply();
        SettingsActivity settings = openSettings();
        // Read through a fresh SaveFiles before the reset, to show the stored choice was in
        // effect.
        String before = new app.ui.common.SaveFiles(app).getSaveLocation();
        click(settings, "preference_reset");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Holiday", before);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("preference_save_location"));
        // A new SaveFiles made after the reset falls back to a folder other than Holiday.
        assertNotEquals("Holiday", new app.ui.common.SaveFiles(app).getSaveLocation());
        // Confirming the reset also finishes the settings screen.
        assertTrue(settings.isFinishing());
    }
}
