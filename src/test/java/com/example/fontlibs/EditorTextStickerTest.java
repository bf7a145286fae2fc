/*
 * A single end-to-end test of text stickers in the photo editor. It writes a white JPEG, starts
 * the editor through EditImageActivity.startEditor from a plain activity and builds the editor
 * from the captured intent. After the decoded mainBitmap appears, it adds a text sticker and sets
 * its text, colour and size through the panel. It then applies mode 0 and counts pixels of the
 * chosen colour in the merged photo.
 */
package com.example.fontlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.brinelin.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextStickerTest {
    /**
     * Runs ms / 100 + 1 rounds, each advancing the main looper 100 ms and sleeping 10 ms of real
     * time; idle(100) gives 2 rounds, 200 ms of looper time.
     */
    private static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 100 + 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void textStickerAddedInTheEditorIsAppliedIntoThePhotoInItsColour() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap white = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        EditImageActivity.startEditor(gallery, file.getPath(), "", 2, "single_image_to_edit");
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // Decoding runs off the main thread, so this waits up to 300 rounds for mainBitmap before
        // the sticker is added.
        for (int i = 0; i < 300 && editor.mainBitmap == null; i++) {
            idle(100);
        }
        idle(500);

        editor.addTextSticker();
        idle(300);
        FontTextStickerEditLayout panel = editor.fontTextStickerEditLayout;
        panel.editText.setText("HELLO");
        assertEquals("HELLO", editor.currentSticker.getText());
        // The colour is read from the adapter's own array at the position tapped below, so the
        // test does not depend on the palette's values.
        int red = Color.parseColor("#" + panel.colorLayout.stickerColorAdapter.colors[3]);
        panel.colorLayout.stickerColorList.findViewHolderForAdapterPosition(3).itemView.performClick();
        panel.sizeTab.performClick();
        panel.sizeSeekBar.setProgress(40);
        // Progress 40 is expected to give text size 41.
        assertEquals(41, editor.currentSticker.textSize);

        editor.mode = 0;
        // With mode 0 set, applyCurrentMode merges the sticker into mainBitmap.
        EditImageActivity.applyCurrentMode(editor);
        Bitmap result = editor.mainBitmap;
        int n = 0;
        for (int y = 0; y < result.getHeight(); y++) {
            for (int x = 0; x < result.getWidth(); x++) {
                int p = result.getPixel(x, y);
                // A pixel counts as the chosen colour when its summed RGB distance is under 40;
                // more than 100 such pixels means the text was drawn in that colour.
                n += Math.abs(Color.red(p) - Color.red(red)) + Math.abs(Color.green(p) - Color.green(red))
                        + Math.abs(Color.blue(p) - Color.blue(red)) < 40 ? 1 : 0;
            }
        }
        assertTrue(n > 100);
    }
}
