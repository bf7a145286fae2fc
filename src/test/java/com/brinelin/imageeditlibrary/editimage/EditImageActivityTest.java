/*
 * Runs the photo editor activity end to end under Robolectric: it opens a photo the way the
 * gallery or a share sheet does, clicks menu buttons found by their labels, and checks the mode
 * value, the edited bitmap, the save dialog and the intents that follow. A fake media provider is
 * registered before every test under the MediaStore authority, so saving really writes a file
 * whose bytes and size can be read back. Loading and saving run off the main thread, so waitFor
 * advances the main looper and sleeps in turns until a condition holds. The prime tests switch
 * between a locked and an unlocked state through a shared-preferences flag and watch for the
 * show_prime_view broadcast.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.robolectric.RuntimeEnvironment;

import com.base.common.ShareActivity;
import com.s.camera.v2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.common.save.SaveDialog;

/**
 * Native graphics is needed because the tests decode JPEG and PNG files and read real pixel
 * values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * The test application, used for file paths, shared preferences and its recorded broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store of a device: an inserted image is written to <relative path>/<name> on the shared storage. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Maps each id handed out by insert to its file. Ids count up from 1 and entries are never
         * removed, so each insert gets a new id.
         */
        final Map<Long, File> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file is placed in the public directory named by the RELATIVE_PATH value and
            // named by DISPLAY_NAME, which is how the saved path ends up containing the folder the
            // editor asks for.
            File file = new File(Environment.getExternalStoragePublicDirectory(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // the test environment makes every path asked of getExternalStoragePublicDirectory a folder
            file.delete();
            // With no removals the next id is size + 1, so the first insert returns a uri ending
            // in 1.
            long id = files.size() + 1;
            files.put(id, file);
            // The id appended to the caller's uri is what openFile later parses to find the file.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The uri's id picks the file and the mode string such as "w" is turned into open
                // flags, so the editor writes straight into the real file.
                return ParcelFileDescriptor.open(files.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                // Any failure to open is rethrown unchecked, since openFile here declares no
                // checked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Querying is not served; this provider only supports insert followed by openFile.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports one fixed MIME type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registering before each test replaces the media store for the whole test, so saving goes
        // through insert and openFile above.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Polls a condition while letting both the main looper and background threads move forward.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked once before any waiting and then once per round, and its result
        // is stored, so a supplier with side effects runs exactly once per check; the share test
        // depends on this because its supplier removes the intent it finds.
        boolean reached = done.getAsBoolean();
        // At most 300 rounds, that is about 30 s of looper time and at least 3 s of real time,
        // before the final assertion fails.
        for (int i = 0; i < 300 && !reached; i++) {
            // Advancing the paused main looper by 100 ms runs posted and delayed callbacks, such
            // as the result handlers of background work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives worker threads time to finish, because looper time alone does
            // not run them.
            Thread.sleep(10);
            reached = done.getAsBoolean();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(reached);
    }

    /** A 200x100 red photo whose EXIF says it was taken turned by 90 degrees. */
    private String photo() throws Exception {
        // Written to the app's files directory and overwritten on every call.
        File file = new File(app.getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95, so colours come back only approximately; the pixel checks later
            // allow for that.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The EXIF orientation tag is written after compressing, into the same file, so the bitmap
        // data stays 200x100 landscape and only the tag marks it as turned.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file.getAbsolutePath();
    }

    /** Opens the editor the way the gallery does and waits until the photo is shown. */
    private EditImageActivity open() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        String path = photo();
        // The extra arguments are passed as the gallery passes them, and the started intent is
        // captured instead of being launched.
        EditImageActivity.startEditor(gallery, path, "", 2, "single_image_to_edit");
        // The gallery activity's shadow records the intent that startEditor started.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(path, intent.getStringExtra("file_path"));
        // setup() runs create, start and resume, which starts loading the photo in the background.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // mainBitmap stays null until the load finishes, so every test starts from the loaded
        // photo.
        waitFor(() -> editor.mainBitmap != null);
        return editor;
    }

    /**
     * Depth-first search for the first Button whose text matches; it returns null when none
     * matches, and callers click the result directly.
     */
    private static View findButton(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text such as a Spanned still
        // matches a plain label.
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return root;
        }
        // Only a ViewGroup has children to search, so any other non-matching view ends the branch.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null tells the caller's loop to keep looking in the next sibling.
        return null;
    }

    @Test
    public void opensTurnedPhotoAppliesBorderAndSavesJpegOfChosenSizeThenShares() throws Exception {
        EditImageActivity editor = open();
        // the photo stands upright, as its EXIF orientation asks
        assertTrue(editor.mainBitmap.getHeight() > editor.mainBitmap.getWidth());

        // The border entry puts the editor in mode 13; the header only updates after the broadcast
        // has been delivered by the looper.
        findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.border)).performClick();
        // Mode values are the editor's own numbers: 13 after opening border here, 1 for stickers,
        // and 0 for the main menu.
        assertEquals(13, editor.mode);
        // the tool header comes with the receiver_btn_click broadcast
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.topBar.getVisibility());
        assertEquals(editor.getString(R.string.border), editor.titleLabel.getText().toString());
        // Commit applies the border and returns to the menu, so the mode goes back to 0.
        editor.findViewById(R.id.btn_commit).performClick();
        assertEquals(0, editor.mode);
        // The corner pixel (1,1) is now white from the border, while the middle stays the photo's
        // red.
        assertEquals(Color.WHITE, editor.mainBitmap.getPixel(1, 1));
        // The centre is compared as an int colour within a delta, since JPEG compression moves the
        // red slightly.
        assertEquals(Color.RED, editor.mainBitmap.getPixel(editor.mainBitmap.getWidth() / 2, editor.mainBitmap.getHeight() / 2), 0x030303);

        // Save opens a dialog instead of writing at once; the dialog's choices decide format and
        // size.
        editor.findViewById(R.id.save_btn).performClick();
        // The newest dialog is cast to SaveDialog, so any other kind of dialog shown here fails
        // the test with a cast error.
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        RadioGroup quality = dialog.findViewById(R.id.dialog_save_quality);
        // chosen keeps the size text of the quality entry; if no label starts with "Middle" it
        // stays null and the last assertion fails.
        String chosen = null;
        for (int i = 0; i < quality.getChildCount(); i++) {
            String label = ((RadioButton) quality.getChildAt(i)).getText().toString();
            // A label such as "Middle 640x480" gives chosen = "640x480", the width x height the
            // written file must have.
            if (label.startsWith("Middle")) {
                quality.check(quality.getChildAt(i).getId());
                // Dropping the "Middle " prefix leaves exactly the size text, formatted as the
                // width + "x" + height string built at the end.
                chosen = label.substring("Middle ".length());
            }
        }
        ((RadioGroup) dialog.findViewById(R.id.dialog_save_format)).check(R.id.dialog_save_jpg);
        // The save runs in the background and ends by starting the share screen.
        dialog.saveButton.performClick();

        Intent[] share = new Intent[1];
        // The array lets the lambda store the intent it takes; getNextStartedActivity removes the
        // intent from the queue, so it must be kept on the single call that finds it.
        waitFor(() -> (share[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        File saved = new File(share[0].getStringExtra("extra_output"));
        // The path is used as the failure message, so a wrong folder shows where the file went.
        assertTrue(saved.getPath(), saved.getPath().contains("DCIM"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker, which shows the chosen JPEG format was really
        // used.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // Decoding the saved file checks the pixel size that was really written, not the size the
        // dialog promised.
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        // The written file's size string must equal the one taken from the label.
        assertEquals(chosen, written.getWidth() + "x" + written.getHeight());
    }

    @Test
    public void unpaidUserWithPrimeStickerIsSentToPrimeInsteadOfSaving() throws Exception {
        EditImageActivity editor = open();
        // Opening stickers puts the editor in mode 1.
        findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.stickers)).performClick();
        // The label is looked up in the editor's own resources, so the test follows whatever
        // language the resources give.
        assertEquals(1, editor.mode);
        // the third sticker of the row belongs to the prime pack
        ((ViewGroup) editor.stickerFragment.panel).getChildAt(2).performClick();
        // Clicking the panel item adds exactly one sticker to the sticker view.
        assertEquals(1, editor.stickerView.getStickerCount());
        editor.findViewById(R.id.btn_commit).performClick();

        // With the unlock flag unset, save must stop before any dialog.
        editor.findViewById(R.id.save_btn).performClick();
        // Idling delivers the broadcasts sent during the save click.
        shadowOf(Looper.getMainLooper()).idle();
        boolean primeShown = false;
        // The application shadow keeps every broadcast sent, so the check looks at all of them.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            primeShown |= "show_prime_view".equals(sent.getAction());
        }
        assertTrue(primeShown);
        // Passes only when the latest dialog is not a SaveDialog; another dialog or none is both
        // fine.
        assertNull(ShadowDialog.getLatestDialog() instanceof SaveDialog ? ShadowDialog.getLatestDialog() : null);
        // No share screen or any other activity was started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void paidUserSavesWithThePrimeSticker() throws Exception {
        EditImageActivity editor = open();
        // commit() writes the flag synchronously, so it is already set before the sticker and save
        // clicks read it; mode 0 is the private mode.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("is_prime_month", true).commit();
        findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.stickers)).performClick();
        ((ViewGroup) editor.stickerFragment.panel).getChildAt(2).performClick();
        editor.findViewById(R.id.btn_commit).performClick();

        editor.findViewById(R.id.save_btn).performClick();
        // With the flag set, the same sticker leads to the save dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveDialog);
    }

    @Test
    public void everyToolOpensFromTheMenuAppliesOrCancelsAndReturnsToTheMenu() throws Exception {
        EditImageActivity editor = open();
        // Each TOOLS entry is read as {label string resource, expected mode}, and each tool is
        // opened twice, once closed with commit and once with exit.
        for (int[] tool : com.brinelin.imageeditlibrary.editimage.fragment.MainMenuFragment.TOOLS) {
            // Both buttons must bring the editor back to the menu and leave a bitmap behind.
            for (int button : new int[]{R.id.btn_commit, R.id.btn_exit}) {
                findButton(editor.mainMenuFragment.getView(), editor.getString(tool[0])).performClick();
                // Idling lets the tool finish opening, including any header broadcast.
                shadowOf(Looper.getMainLooper()).idle();
                // The label is the failure message, so a wrong mode names the tool.
                assertEquals(editor.getString(tool[0]), tool[1], editor.mode);
                editor.findViewById(button).performClick();
                // The return to mode 0 may happen after background work, so it is polled.
                waitFor(() -> editor.mode == 0);
                assertNotNull(editor.mainBitmap);
            }
        }
        // After every tool has been closed the header's right button is shown again.
        assertEquals(View.VISIBLE, editor.headerRightButton.getVisibility());
    }

    /**
     * Renders whatever drawable the image view shows at its own size and reads pixel (1,1), so
     * compare is checked on what the screen shows and not on mainBitmap.
     */
    private static int shownCorner(EditImageActivity editor) {
        android.graphics.drawable.Drawable shown = editor.mainImage.getDrawable();
        // Intrinsic size is the drawable's natural size, so one drawable pixel maps to one pixel
        // of out.
        Bitmap out = Bitmap.createBitmap(shown.getIntrinsicWidth(), shown.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, out.getWidth(), out.getHeight());
        shown.draw(new android.graphics.Canvas(out));
        // (1,1) lies in the border after a border commit and in the photo before it.
        return out.getPixel(1, 1);
    }

    @Test
    public void compareAndResetShowTheOpenedImageAndBackAsksBeforeLeaving() throws Exception {
        EditImageActivity editor = open();
        // The corner colour of the loaded photo, before any edit.
        int original = editor.mainBitmap.getPixel(1, 1);
        findButton(editor.mainMenuFragment.getView(), editor.getString(R.string.border)).performClick();
        editor.findViewById(R.id.btn_commit).performClick();
        assertEquals(Color.WHITE, editor.mainBitmap.getPixel(1, 1));

        // holding compare shows the opened image, letting go the edited one
        View compare = editor.findViewById(R.id.original_compare_btn);
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While compare is held the view shows the opened image, so the corner is the original
        // colour again.
        assertEquals(original, shownCorner(editor));
        compare.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Color.WHITE, shownCorner(editor));

        // Reset asks for confirmation; pressing yes restores the opened image into mainBitmap.
        editor.findViewById(R.id.reset_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(original, editor.mainBitmap.getPixel(1, 1));

        // Back with edits shows a confirmation dialog instead of leaving at once.
        editor.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        // Choosing exit finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void imageSharedFromAnotherAppOpensAndAnAdjustResultReplacesItOnResume() throws Exception {
        // The photo is offered as a file uri in EXTRA_STREAM, as another app's share would send
        // it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo())));
        // the share sheet offers the editor for images
        assertEquals(EditImageActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(send, 0).get(0).activityInfo.name);
        // The controller is kept so the activity can be paused and resumed later in the test.
        org.robolectric.android.controller.ActivityController<EditImageActivity> controller =
                Robolectric.buildActivity(EditImageActivity.class, send).setup();
        EditImageActivity editor = controller.get();
        // The shared image loads in the background just like a gallery path.
        waitFor(() -> editor.mainBitmap != null);
        // The delta allows for JPEG colour drift in red.
        assertEquals(Color.RED, editor.mainBitmap.getPixel(5, 5), 0x080808);

        // A 60x40 green PNG stands for a result left by the adjust editor, and its size makes the
        // swap easy to spot.
        File adjusted = new File(app.getFilesDir(), "adjusted.png");
        Bitmap green = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(adjusted)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path goes under the adjust_result_file_path key in the default preferences file, the
        // name the editor reads on resume.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("adjust_result_file_path", adjusted.getPath()).commit();
        // Pausing and resuming runs onResume again, which reads the stored path.
        controller.pause().resume();
        // Width 60 shows the result file replaced the 200x100 photo.
        waitFor(() -> editor.mainBitmap.getWidth() == 60);
        assertEquals(Color.GREEN, editor.mainBitmap.getPixel(5, 5));
    }
}
