/*
 * Robolectric test of the sticker management screen. It plants one downloaded pack folder and its
 * unlock preference, then opens the screen. It deletes that pack's row through the confirm dialog,
 * then checks that the folder, the preference and the screen itself are all gone.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.effect.storage.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class ManageStickerActivityTest {

    @Test
    public void deletingTheLastPackRemovesItsFolderAndLockAndClosesTheScreen() {
        File pack = new File(StoragePaths.getOnlineEffectDir(), "scenes_7");
        // mkdirs on the parent of frame.png creates the pack folder itself, and returns false if
        // that folder is already there.
        assertTrue(new File(pack, "frame.png").getParentFile().mkdirs());
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("unlock_scenes_7", true).apply();

        ActivityController<ManageStickerActivity> controller = Robolectric.buildActivity(ManageStickerActivity.class).setup();
        ManageStickerActivity activity = controller.get();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The planted pack is expected as the row at adapter position 0.
        ManageStickerAdapter.StickerHolder row = (ManageStickerAdapter.StickerHolder) list.findViewHolderForAdapterPosition(0);
        row.deleteView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        // Runs whatever the delete posted to the main looper before the checks read the results.
        ShadowLooper.idleMainLooper();

        assertFalse(pack.exists());
        // The default of true means this passes only if the key is stored as false; a removed key
        // would read true.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("unlock_scenes_7", true));
        assertTrue(activity.isFinishing());
    }
}
