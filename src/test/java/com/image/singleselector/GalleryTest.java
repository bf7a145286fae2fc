/*
 * Exercises the gallery viewer and the photo picker against three fake photos that are installed
 * fresh for each test. The viewer is opened the way the camera thumbnail opens it, from the static
 * ImageHolder.imagePaths list. Its tests check paging order, favourite toggling in
 * FavoriteDatabase, deletion and the hand-off to the editor. The picker reads which home card
 * opened it from default shared preferences and is expected to start that card's screen with the
 * tapped photo's path. The last test chains home, picker and editor: an import_photo broadcast
 * reopens the picker, and the picked photo must appear as a sticker in the editor below.
 */
package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;
import com.camera.function.main.homepage.CameraHomePageActivity;
import com.dalvivia.ScenesActivity;
import com.example.blendexposure.DoubleExposureActivity;
import com.garromex.SpiralActivity;
import com.gallery.imageselector.FakeMediaStore;
import com.s.camera.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clipboard.ui.StickerDrawable;
import app.sticker.icon.DrawableSticker;
import camera.selector.core.data.ImageHolder;
import image.beauty.com.imagebeauty.BeautyActivity;
import lib.gallery.app.db.FavoriteDatabase;
import lib.selector.core.picker.ImageSelector;

/** The gallery viewer as the camera's thumbnail opens it, and the photo picker as the home opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    private Application app;
    private List<String> paths;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installs three photos under DCIM/Camera in the app's external files directory. The last
        // of the returned paths is the one the viewer and picker are expected to show first.
        paths = FakeMediaStore.install(new File(app.getExternalFilesDir(null), "DCIM/Camera"), 3);
        // The favourites set is static, so entries from an earlier test would otherwise carry
        // over.
        ImageSelector.favoriteImages.clear();
    }

    private ActivityController<ShowProductionImageActivity> viewer() {
        // The viewer reads its paths from this static list. It gets a copy, so anything done to
        // that list leaves the test's own paths unchanged.
        ImageHolder.imagePaths = new ArrayList<>(paths);
        Intent intent = new Intent(app, ShowProductionImageActivity.class)
                .putExtra("select_image_from_where", "select_image_from_main").putExtra("select_position", 0);
        ActivityController<ShowProductionImageActivity> c = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup();
        // Drains messages posted during setup so the pager is populated before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void pagesTheSavedPhotosNewestFirst() {
        ShowProductionImageActivity a = viewer().get();
        RecyclerView pager = a.findViewById(R.id.recyclerview);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(paths.get(2), a.imagePaths.get(0));
        pager.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.recyclerview.widget.LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void favouriteIsStoredInTheFavoriteTable() {
        ActivityController<ShowProductionImageActivity> c = viewer();
        c.get().findViewById(R.id.favorite).performClick();
        // The table is read only after pause and stop, so the favourite must be stored by then.
        c.pause().stop();
        try (Cursor cur = FavoriteDatabase.getHelper(app).getReadableDatabase().rawQuery(
                "SELECT favorite_time FROM favorite_table WHERE favorite_path=?", new String[]{paths.get(2)})) {
            assertTrue(cur.moveToFirst());
            assertEquals(1002L, cur.getLong(0));
        }
    }

    @Test
    public void unfavouritingTheOnlyFavouriteEmptiesTheFavoriteTable() {
        ActivityController<ShowProductionImageActivity> c = viewer();
        c.get().findViewById(R.id.favorite).performClick();
        c.pause().stop();
        // A second viewer opens on the same photo, which is now a favourite, so this click must
        // clear it.
        c = viewer();
        c.get().findViewById(R.id.favorite).performClick();
        c.pause().stop();
        try (Cursor cur = FavoriteDatabase.getHelper(app).getReadableDatabase().rawQuery("SELECT * FROM favorite_table", null)) {
            assertEquals(0, cur.getCount());
        }
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndItsMediaRow() {
        // AsyncTasks then run on the calling thread, so the delete completes within the click
        // chain and the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShowProductionImageActivity a = viewer().get();
        a.findViewById(R.id.delete).performClick();
        // The confirmation dialog has its own button with id delete, found through the latest
        // shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(paths.get(2)).exists());
        assertEquals(2, FakeMediaStore.rows.size());
        assertEquals(2, a.imagePaths.size());
    }

    @Test
    public void editOpensTheEditorOnThePhoto() {
        ShowProductionImageActivity a = viewer().get();
        a.findViewById(R.id.edit).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paths.get(2), next.getStringExtra("file_path"));
    }

    @Test
    public void pickerFromTheHomeEditCardOpensTheEditorOnThePickedPhoto() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("only_load_image", true)
                .putBoolean("from_homepage_edit", true).apply();
        ImageProductionActivity a = Robolectric.buildActivity(ImageProductionActivity.class,
                new Intent(app, ImageProductionActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.production_list);
        // The list must be measured and laid out by hand. Until then no view holders exist and
        // findViewHolderForAdapterPosition returns null.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        // Position 1 of the newest-first list is paths.get(1), the middle photo.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paths.get(1), next.getStringExtra("file_path"));
    }

    @Test
    public void pickerRoutesEachHomeCardToItsScreenWithThePhoto() {
        String[][] routes = {{"from_homepage_double_exposure", DoubleExposureActivity.class.getName()},
                {"from_homepage_scenes", ScenesActivity.class.getName()}, {"from_homepage_spiral", SpiralActivity.class.getName()},
                {"from_homepage_beautify", BeautyActivity.class.getName()}};
        for (String[] route : routes) {
            // Clearing first leaves only this route's flag set, since earlier iterations wrote
            // theirs to the same preferences.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().putBoolean("only_load_image", true)
                    .putBoolean(route[0], true).apply();
            ImageProductionActivity a = Robolectric.buildActivity(ImageProductionActivity.class,
                    new Intent(app, ImageProductionActivity.class)).setup().get();
            RecyclerView list = a.findViewById(R.id.production_list);
            list.measure(480, 800);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(route[1], next.getComponent().getClassName());
            // The beautify screen takes the path under a different extra key than the other three
            // screens.
            String path = route[0].endsWith("beautify") ? next.getStringExtra("beautyPhotoPath") : next.getStringExtra("input_file_path");
            // The route key is the failure message, so a failure names the card that went wrong.
            assertEquals(route[0], paths.get(2), path);
        }
    }

    @Test
    public void importPhotoBroadcastPutsThePickedPhotoAsAStickerOnTheEditorBelow() throws Exception {
        // The home is created first so it is running when the import_photo broadcast is sent.
        CameraHomePageActivity home = Robolectric.buildActivity(CameraHomePageActivity.class).setup().get();
        // the editor that the home's frame card opened
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("only_load_image", true)
                .putBoolean("from_homepage_edit", true).putBoolean("edit_open_frame", true).apply();
        // Picks position 2, the oldest photo, and builds the editor from the intent the picker
        // started.
        ActivityController<EditImageActivity> editor = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(pick(new Intent(app, ImageProductionActivity.class), 2)).getNextStartedActivity()).setup();
        // Limited to this app's package so only its receivers get the broadcast.
        home.sendBroadcast(new Intent("import_photo").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageProductionActivity.class.getName(), picker.getComponent().getClassName());
        ImageProductionActivity a = pick(picker, 1);
        // In this flow the picker finishes without starting a screen, and the editor is expected
        // to take up the photo itself.
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Pauses and resumes the editor as happens when it returns to the foreground after the
        // picker.
        editor.pause().resume();
        // Polls up to 300 times, each time advancing looper time by 100 ms and sleeping 10 ms of
        // real time, until a sticker appears.
        for (int i = 0; i < 300 && editor.get().stickerView.getStickerCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        StickerDrawable sticker = (StickerDrawable) ((DrawableSticker) editor.get().stickerView.stickers.get(0)).getDrawable();
        // The sticker carries the picked photo's path as its label.
        assertEquals(paths.get(1), sticker.label);
        assertEquals(30, sticker.bitmap.getHeight());
    }

    /** Opens the picker with the intent its caller sends and taps the photo at the position. */
    private ImageProductionActivity pick(Intent intent, int position) {
        ImageProductionActivity a = Robolectric.buildActivity(ImageProductionActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.production_list);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return a;
    }
}
