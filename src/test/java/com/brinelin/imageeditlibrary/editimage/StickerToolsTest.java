/*
 * Exercises the editor's sticker and tag tools through its real views. open writes a 200x200 red
 * PNG and launches EditImageActivity the way the gallery does, and placeSticker selects the first
 * built-in sticker. Each test then drives buttons and synthetic taps, waits on the main looper
 * with waitFor, and checks the sticker model, a rendered view or the photo written by save. Saving
 * goes through the save dialog and reads back the file path given to the next started activity.
 * setUp registers a test content provider under the MediaStore authority, so media store calls
 * made during these tests are answered by it.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bramerel.clipboard.ClipboardShapeActivity;
import com.brinelin.imageeditlibrary.editimage.fragment.StirckerFragment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.base.common.save.SaveDialog;
import app.clipboard.ui.StickerDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(EditImageActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Checks the condition once, then runs up to 300 rounds. Each round advances the main looper's
     * clock by 100 ms and sleeps 10 ms of real time so background threads can progress, then
     * checks again. That bounds the wait at about three seconds of real time. It fails with an
     * assertion rather than returning false, so callers can use it as a check.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int i = 0; i < 300 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            reached = done.getAsBoolean();
        }
        assertTrue(reached);
    }

    /** Opens a 200x200 red photo in the editor as the gallery does. */
    private ActivityController<EditImageActivity> open() throws Exception {
        // Red is chosen so that the sticker, blend and tag tests can spot any pixel they changed.
        File file = new File(app.getFilesDir(), "red.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.startEditor(gallery, file.getPath(), "", 2, "single_image_to_edit");
        ActivityController<EditImageActivity> controller =
                Robolectric.buildActivity(EditImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        // The photo is decoded asynchronously, so the editor is not usable until mainBitmap is
        // set.
        waitFor(() -> controller.get().mainBitmap != null);
        return controller;
    }

    /**
     * Searches the view tree depth first and returns the first Button whose text equals the given
     * string. contentEquals compares against any CharSequence, including styled text. It returns
     * null if nothing matches, so a missing button shows up as a NullPointerException at the
     * caller's performClick.
     */
    static View findButton(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends a down and an up at the same time and position, so the view sees a tap rather than a
     * drag. Each event is recycled after dispatch because obtain takes it from a shared pool.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Places the first free sticker from the sticker tool, commits, and taps it to open its toolbar. */
    private static void placeSticker(EditImageActivity editor) {
        findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.stickers)).performClick();
        // The sticker fragment is shown through the main looper, and its panel has no children to
        // click until that runs.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) editor.stickerFragment.panel).getChildAt(0).performClick();
        editor.findViewById(R.id.btn_commit).performClick();
        tap(editor.stickerView, editor.stickerView.getWidth() / 2f, editor.stickerView.getHeight() / 2f);
    }

    /**
     * Renders the view into a bitmap of its own size and returns the middle pixel; a 480x800 view,
     * for example, is sampled at (240, 400). The view must already be laid out, because a zero
     * width or height makes createBitmap throw.
     */
    private static int centre(View view) {
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
    }

    /** Saves through the save dialog and reads back the file that the share screen is given. */
    private static Bitmap save(EditImageActivity editor) throws Exception {
        editor.findViewById(R.id.save_btn).performClick();
        ((SaveDialog) ShadowDialog.getLatestDialog()).saveButton.performClick();
        Intent[] share = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, and the wait covers the
        // save running off the main thread.
        waitFor(() -> (share[0] = shadowOf(editor).getNextStartedActivity()) != null);
        return BitmapFactory.decodeFile(share[0].getStringExtra("extra_output"));
    }

    @Test
    public void placedStickerIsInTheSavedPhoto() throws Exception {
        EditImageActivity editor = open().get();
        placeSticker(editor);
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), StirckerFragment.STICKERS[0]);
        // The expected colour is the middle of the built-in sticker, since placeSticker puts it at
        // the centre of the view.
        int colour = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);

        Bitmap saved = save(editor);
        // The colour ints are compared as plain numbers, so this tolerance bounds the difference
        // of the packed ARGB values, not each channel separately.
        assertEquals(colour, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), 0x060606);
        // The corner stays red, which shows the sticker was drawn only over its own area.
        assertEquals(Color.RED, saved.getPixel(2, 2), 0x060606);
    }

    @Test
    public void blendModeChangesHowTheStickerMeetsThePhoto() throws Exception {
        EditImageActivity editor = open().get();
        placeSticker(editor);
        // Tapping the placed sticker is expected to open its toolbar, which holds the mix menu
        // used next.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.border_menu_layout).getVisibility());
        int normal = centre(editor.imageContainer);
        editor.findViewById(R.id.menu_mix).performClick();
        editor.findViewById(R.id.mix_multiply).performClick();
        // The multiply choice is expected to store mode 4 on the sticker's drawable, and the
        // rendered centre must then differ from the normal blend.
        assertEquals(4, ((StickerDrawable) editor.stickerView.getCurrentSticker().getDrawable()).filterMode);
        assertNotEquals(normal, centre(editor.imageContainer));
    }

    @Test
    public void outlineTakesTheColourPickedInTheColourPicker() throws Exception {
        EditImageActivity editor = open().get();
        placeSticker(editor);
        editor.findViewById(R.id.menu_border).performClick();
        // Advancing 300 ms lets the border fragment finish appearing before its Colour button is
        // searched for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        findButton(editor.editStickerBorderFragment.getView(), "Colour").performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.pick_color_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View picker = editor.findViewById(R.id.clipboard_color_view);
        // The tap lands two thirds of the way across the picker's top row, where the picked colour
        // is expected to have no red.
        tap(picker, picker.getWidth() * 2 / 3f, 2);
        int picked = editor.clipboardColorView.getColor();
        assertEquals(0, Color.red(picked));
        editor.findViewById(R.id.pick_color_commit).performClick();

        StickerDrawable sticker = (StickerDrawable) editor.stickerView.getCurrentSticker().getDrawable();
        assertEquals(picked, sticker.borderColor);
        // Besides the picked colour, the outline is expected to have a width of 25.
        assertEquals(25, sticker.borderWidth);
        android.graphics.RectF bound = editor.stickerView.getCurrentSticker().getMappedBound();
        Bitmap out = Bitmap.createBitmap(editor.stickerView.getWidth(), editor.stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        editor.stickerView.draw(new Canvas(out));
        // Sampling 2 px inside the sticker's mapped left edge, at its vertical centre, should hit
        // the outline rather than the sticker or the photo.
        assertEquals(picked, out.getPixel((int) bound.left + 2, (int) bound.centerY()));
    }

    @Test
    public void borderMenuOpensItsPanelWhenNoStickerIsSelected() throws Exception {
        EditImageActivity editor = open().get();
        placeSticker(editor);
        // Deleting leaves no current sticker, which is the case this test checks: the border menu
        // must still open its panel.
        editor.findViewById(R.id.menu_sticker_delete).performClick();
        assertNull(editor.stickerView.getCurrentSticker());
        editor.findViewById(R.id.menu_border).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, editor.editStickerBorderFragment.borderPanel.getVisibility());
    }

    @Test
    public void copyIconDuplicatesTheStickerFurtherDownAndDeleteRemovesIt() throws Exception {
        EditImageActivity editor = open().get();
        placeSticker(editor);
        float[] first = editor.stickerView.getStickerPoints(editor.stickerView.getCurrentSticker());
        // the copy icon sits on the sticker's top right corner
        tap(editor.stickerView, first[2], first[3]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, editor.stickerView.getStickerCount());
        float[] copy = editor.stickerView.getStickerPoints(editor.stickerView.getCurrentSticker());
        // The copy's expected shift is 10 dp turned into pixels; at density 2 that is 20 px. Index
        // 0 is the first corner's x and index 7 the last corner's y, each checked within 1 px.
        float offset = 10 * editor.getResources().getDisplayMetrics().density;
        assertEquals(first[0] + offset, copy[0], 1f);
        assertEquals(first[7] + offset, copy[7], 1f);
        // Delete acts on the current sticker, which is now the copy, leaving the original.
        editor.findViewById(R.id.menu_sticker_delete).performClick();
        assertEquals(1, editor.stickerView.getStickerCount());
    }

    @Test
    public void shapeScreenHandsBackAMaskedSticker() throws Exception {
        ActivityController<EditImageActivity> controller = open();
        EditImageActivity editor = controller.get();
        placeSticker(editor);
        editor.findViewById(R.id.menu_shape).performClick();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClipboardShapeActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is paused while the shape screen runs and resumed after it finishes, as in a
        // real switch between activities. The masked sticker is checked only after the resume.
        controller.pause();
        ClipboardShapeActivity shape = Robolectric.buildActivity(ClipboardShapeActivity.class, intent).setup().get();
        findButton(shape.getWindow().getDecorView(), "Circle").performClick();
        findButton(shape.getWindow().getDecorView(), "OK").performClick();
        waitFor(shape::isFinishing);
        controller.resume();
        StickerDrawable shaped = (StickerDrawable) editor.stickerView.getCurrentSticker().getDrawable();
        // After the circle mask, the bitmap's corner must be fully transparent and its centre
        // fully opaque.
        assertEquals(0, Color.alpha(shaped.bitmap.getPixel(1, 1)));
        assertEquals(255, Color.alpha(shaped.bitmap.getPixel(shaped.bitmap.getWidth() / 2, shaped.bitmap.getHeight() / 2)));
    }

    @Test
    public void tagIsMergedIntoThePhoto() throws Exception {
        EditImageActivity editor = open().get();
        findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.tag)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.addTagFragment.editText.setText("Hello");
        findButton(editor.addTagFragment.getView(), "Add").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_commit).performClick();
        Bitmap saved = save(editor);
        // Samples every second pixel in both directions and counts those that are no longer the
        // photo's red: red below 200 or green above 60. For a 200x200 image that is 10,000
        // samples.
        int changed = 0;
        for (int y = 0; y < saved.getHeight(); y += 2) {
            for (int x = 0; x < saved.getWidth(); x += 2) {
                changed += Color.red(saved.getPixel(x, y)) < 200 || Color.green(saved.getPixel(x, y)) > 60 ? 1 : 0;
            }
        }
        // The tag view is expected to be empty after commit, and the changed pixels show the text
        // was drawn into the photo itself.
        assertEquals(0, editor.tagStickerView.getChildCount());
        assertTrue(changed > 20);
    }
}
