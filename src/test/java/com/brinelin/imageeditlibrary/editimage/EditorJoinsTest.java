/*
 * Checks the links between the main editor and the other editors: each menu entry starts its
 * editor and hands over the current bitmap through a static field, and results come back either on
 * the next resume or through onActivityResult. Photos are written as lossless PNG with a red left
 * half on blue, so a mirror or replacement shows in plain pixel reads. The controller of the
 * opened editor is kept in a field so a test can pause and resume it to pick up a result. waitFor
 * pumps the main looper and sleeps in turns until background work finishes.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.adjust.AdjustPhotoActivity;
import com.bramerel.blur.BlurActivity;
import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.cropandrotate.CropAndRotateActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment;
import com.example.doodle.MappingActivity;
import com.example.effectlibrary.EffectActivity;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import image.beauty.com.imagebeauty.BeautyActivity;

/** The editor's menu starts the other editors, and the editor takes their results back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJoinsTest {
    /**
     * Used for the files directory where the test photo is written.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and used by tests that pause and resume the editor.
     */
    private ActivityController<EditImageActivity> controller;

    /**
     * Polls up to 300 rounds, each advancing the main looper 100 ms and sleeping 10 ms so worker
     * threads can run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The supplier is called once more after the loop, so conditions here must not change
        // state when read.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold.
        assertTrue(done.getAsBoolean());
    }

    /** A 100x200 photo, left half red, opened as the gallery opens it. */
    private EditImageActivity open() throws Exception {
        // PNG keeps the colours exact, so later pixel checks can use tight limits.
        File file = new File(app.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // The clip limits drawColor to x 0..49, so the left half becomes red and the right half
        // stays blue.
        canvas.clipRect(0, 0, 50, 200);
        canvas.drawColor(Color.RED);
        // Overwrites the same file on each call.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.startEditor(gallery, file.getAbsolutePath(), "", 2, "single_image_to_edit");
        // The intent the gallery would start is taken from its shadow and used to build the
        // editor.
        controller = Robolectric.buildActivity(EditImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        EditImageActivity editor = controller.get();
        // The editor loads in the background, so tests wait until mainBitmap is set.
        waitFor(() -> editor.mainBitmap != null);
        return editor;
    }

    /**
     * Finds a menu entry by its label among the direct children of menuLayout, and requires every
     * child there to be a Button.
     */
    private static Button entry(EditImageActivity editor, int name) {
        // Only the top level of the menu layout is searched, not nested groups.
        ViewGroup menu = editor.mainMenuFragment.menuLayout;
        for (int i = 0; i < menu.getChildCount(); i++) {
            // contentEquals compares against the button's CharSequence text.
            if (editor.getString(name).contentEquals(((Button) menu.getChildAt(i)).getText())) {
                return (Button) menu.getChildAt(i);
            }
        }
        // The missing label becomes the failure message.
        throw new AssertionError(editor.getString(name));
    }

    @Test
    public void menuEntriesStartTheirEditorsWithTheImage() throws Exception {
        EditImageActivity editor = open();
        // Each row pairs a menu label resource with the activity it must start.
        Object[][] entries = {{R.string.menu_adjust_photo, AdjustPhotoActivity.class}, {R.string.homepage_blur, BlurActivity.class},
                {R.string.menu_crop_rotate, CropAndRotateActivity.class}, {R.string.menu_mapping, MappingActivity.class},
                {R.string.menu_effects, EffectActivity.class}, {R.string.menu_cut, ClipboardActivity.class}};
        // Each click takes its own intent off the queue, so the order here matches the order of
        // the clicks.
        for (Object[] e : entries) {
            entry(editor, (Integer) e[0]).performClick();
            // The component class name of the started intent must be the paired activity.
            assertEquals(((Class<?>) e[1]).getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        }
        // assertSame checks identity: each editor gets the very bitmap instance the main editor
        // holds.
        assertSame(editor.mainBitmap, AdjustPhotoActivity.sourceBitmap);
        assertSame(editor.mainBitmap, BlurActivity.inputBitmap);
        assertSame(editor.mainBitmap, CropAndRotateActivity.sharedBitmap);
        assertSame(editor.mainBitmap, MappingActivity.sharedBitmap);
        assertSame(editor.mainBitmap, EffectActivity.sourceBitmap);
        assertSame(editor.mainBitmap, ClipboardActivity.cachedBitmap);
        // The clipboard entry also sets a pending-crop flag.
        assertTrue(ClipboardActivity.cropPending);
        // Static fields outlive the test, so the flag is reset to keep it from affecting later
        // tests.
        ClipboardActivity.cropPending = false;

        // The text entry does not start another activity; it adds a visible text sticker inside
        // the editor.
        entry(editor, R.string.menu_font_text).performClick();
        assertEquals(1, editor.textStickers.size());
        assertEquals(View.VISIBLE, editor.textStickers.get(0).getVisibility());
    }

    @Test
    public void cropAndRotateResultReplacesTheImageOnResume() throws Exception {
        EditImageActivity editor = open();
        entry(editor, R.string.menu_crop_rotate).performClick();
        // The crop editor is built from the very intent the menu click started.
        CropAndRotateActivity crop = Robolectric.buildActivity(CropAndRotateActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // The looper is moved forward so the crop editor can finish posted setup before it is
        // clicked, and again after the mirror.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        crop.findViewById(R.id.horizontal_mirror).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        crop.findViewById(R.id.btn_commit).performClick();
        // The crop result is written by a background task, so the editor is resumed only after it
        // has finished.
        waitFor(() -> crop.cropTask.getStatus() == AsyncTask.Status.FINISHED);
        // The result is picked up in onResume, so pausing and resuming brings it in.
        controller.pause().resume();
        // mirrored: the red half is now on the right
        int w = editor.mainBitmap.getWidth(), h = editor.mainBitmap.getHeight();
        // With w = 100, x = 10 must now be blue and x = 90 red, the halves swapped by the mirror.
        waitFor(() -> Color.blue(editor.mainBitmap.getPixel(w / 10, h / 2)) > 200);
        assertTrue(Color.red(editor.mainBitmap.getPixel(w * 9 / 10, h / 2)) > 200);
    }

    @Test
    public void beautyStartsForAResultThatReplacesTheImage() throws Exception {
        EditImageActivity editor = open();
        entry(editor, R.string.homepage_beauty).performClick();
        // Beauty is started for a result with the request code the menu fragment defines, unlike
        // the other editors.
        ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MainMenuFragment.BEAUTY_REQUEST, sent.requestCode);
        // The beauty editor gets the started intent and loads the editor's image.
        BeautyActivity beauty = Robolectric.buildActivity(BeautyActivity.class, sent.intent).setup().get();
        waitFor(() -> beauty.mainBitmap != null);
        // (10,20) lies in the red left half of the source.
        assertEquals(Color.RED, beauty.mainBitmap.getPixel(10, 20), 0x0a0a0a);
        Bitmap green = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // The beauty editor's bitmap is replaced with green of the same size.
        beauty.updateBitmap(green);
        // Delivering RESULT_OK for that request makes the main editor take over the beauty
        // editor's bitmap.
        shadowOf(editor).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        // The swap may be done in the background, so it is polled until the red pixel changes.
        waitFor(() -> editor.mainBitmap.getPixel(10, 20) != Color.RED);
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(10, 20), 0x0a0a0a);
    }
}
