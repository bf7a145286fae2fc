/*
 * Robolectric tests of the screen shown after a video is recorded, covering looped playback,
 * saving, gif export, sharing and cancel. Each test calls open to write a real 3 s MP4 into the
 * camera folder and register fake frames and player timing for it. It also installs the Media
 * provider that records inserts, and launches the screen with the extras the camera passes.
 * Media's static lists are shared with the screen, so tests read back what it inserted and where
 * the bytes went.
 */
package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.google.android.exoplayer2.Player;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowVideoActivityTest {

    /** The media store: every inserted row; a row with a relative path is a file DCIM/<path>/<name>. */
    public static class Media extends ContentProvider {
        /**
         * Every ContentValues given to insert, in order; a row's index here is the id in the Uri
         * that insert returned.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        /**
         * Kept parallel to rows: the target file for each row, or null for a row sent without a
         * relative path.
         */
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues v) {
            String rel = v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
            // The relative path is resolved against the folder above DCIM, so it is used exactly
            // as sent; a null path resolves to that folder itself.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile(), rel == null ? "" : rel);
            dir.mkdirs();
            rows.add(v);
            files.add(rel == null ? null : new File(dir, v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // Ids count from 0: the first insert returns …/0, which openFile maps back to
            // files.get(0).
            return ContentUris.withAppendedId(uri, rows.size() - 1);
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Turns the Uri id back into an index into files, so bytes written through the
            // returned Uri land in the file recorded at insert.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /**
     * The MP4 the current test's screen was opened with; set by open(int) and checked after save,
     * cancel and share.
     */
    private File video;

    /**
     * Three seconds matches the 3000 ms duration and the 30 frames that open(int) sets up.
     */
    private ShowVideoActivity open() throws Exception {
        return open(3);
    }

    /**
     * An MP4 of 3 s (video_time in seconds) as the camera leaves it, its decoded frames (64x48, red and blue by turns every
     * 100 ms, for the host's retriever and player), and the screen opened as the camera opens it.
     */
    private ShowVideoActivity open(int seconds) throws Exception {
        // Written under DCIM where the camera saves, so a gif inserted beside it can be compared
        // by parent folder.
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "s camera 2/VID_20260101_120000.mp4");
        video.getParentFile().mkdirs();
        Movie movie = new Movie();
        TextTrackImpl track = new TextTrackImpl();
        // Thirty subtitle lines of 100 ms each make a real MP4 container 3000 ms long without any
        // picture track.
        for (int i = 0; i < 30; i++) track.getSubs().add(new TextTrackImpl.Line(i * 100, i * 100 + 100, "f" + i));
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(video)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // Clears the static lists so inserts from an earlier test don't shift ids and indexes.
        Media.rows.clear();
        Media.files.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        Context app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.fromFile(video);
        // The player shadow reports this file as 3000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registers frames at i·100 000 µs, so 0, 100 ms … 2.9 s; even i is red and odd i blue, so
        // time 0 is red. The i = −1 pass adds a frame at 1 µs, and since −1 % 2 is −1 in Java it
        // is blue.
        for (int i = -1; i < 30; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            ShadowMediaMetadataRetriever.addFrame(app, uri, i < 0 ? 1 : i * 100000L, frame);
        }
        // video_time carries the length in seconds; open(0) uses it to reach the gif failure path.
        Intent intent = new Intent(app, ShowVideoActivity.class).putExtra("video_time", seconds).putExtra("saved_media_file", video.getPath());
        ShowVideoActivity a = Robolectric.buildActivity(ShowVideoActivity.class, intent).setup().get();
        // Opening must not finish the screen straight away.
        assertFalse(a.isFinishing());
        return a;
    }

    /**
     * The real sleep lets background threads advance; the idle then runs what they posted to the
     * main thread.
     */
    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheVideoAndStartsAgainAtTheEnd() throws Exception {
        ShowVideoActivity a = open();
        // 4.5 s of looper time runs past the 3 s end, so a position under 3000 with play still on
        // shows playback started over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(Player.STATE_READY, a.player.getPlaybackState());
        assertTrue(a.player.getPlayWhenReady());
        assertTrue(a.player.getCurrentPosition() < 3000);
    }

    @Test
    public void saveInsertsTheVideoIntoTheMediaStoreThenSaveAgainLeaves() throws Exception {
        ShowVideoActivity a = open();
        // The first save inserts a row for the existing file rather than copying it, then disables
        // the button for a short while.
        a.findViewById(R.id.save_layout).performClick();
        ContentValues row = Media.rows.get(0);
        assertEquals(video.getPath(), row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("video/mp4", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertFalse(a.saveLayout.isEnabled());
        // Within 300 ms the button is enabled again, and a second press only leaves, keeping the
        // file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(a.saveLayout.isEnabled());
        a.saveLayout.performClick();
        assertTrue(a.isFinishing());
        assertTrue(video.exists());
    }

    @Test
    public void gifOfTheVideoIsWrittenIntoTheGalleryAtAQuarterSizeAndShareOffersIt() throws Exception {
        ShowVideoActivity a = open();
        a.findViewById(R.id.gif_layout).performClick();
        // Polls up to 250 × 20 ms for the background encoder to clear gifInProgress.
        for (int i = 0; i < 250 && a.gifInProgress; i++) idle(20);
        assertFalse(a.gifInProgress);
        File gif = Media.files.get(0);
        // The gif name is made of an 8-digit date and a 6-digit time.
        assertTrue(gif.getName().matches("IMG_\\d{8}_\\d{6}\\.gif"));
        assertEquals(video.getParent(), gif.getParent());
        assertEquals(gif.getPath(), a.gifPath);
        Bitmap first = BitmapFactory.decodeFile(gif.getPath());
        // Quarter size of the 64×48 frames gives 16×12.
        assertEquals(16, first.getWidth());
        assertEquals(12, first.getHeight());
        int p = first.getPixel(8, 6);
        // The centre of the first gif frame must be red, so it came from a red retriever frame.
        assertTrue(Color.red(p) > 240 && Color.blue(p) < 16);
        // After a gif has been made its button stays disabled.
        assertFalse(a.gifLayout.isEnabled());
        a.findViewById(R.id.more_share).performClick();
        // The share dialog's gif entry sends the gif itself, wrapped in a chooser like the video
        // share.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_gif).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(gif.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void gifOfAZeroSecondVideoFailsAndTheGifButtonWorksAgain() throws Exception {
        // With video_time 0 the gif attempt fails: the flag clears, the button works again and
        // nothing is inserted.
        ShowVideoActivity a = open(0);
        a.gifLayout.performClick();
        for (int i = 0; i < 250 && a.gifInProgress; i++) idle(20);
        assertFalse(a.gifInProgress);
        assertTrue(a.gifLayout.isEnabled());
        assertTrue(Media.files.isEmpty());
    }

    @Test
    public void shareSendsTheVideoToAnyAppOrToTheOnePicked() throws Exception {
        ShowVideoActivity a = open();
        a.findViewById(R.id.share_layout).performClick();
        a.findViewById(R.id.more_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(video.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Picking the Instagram entry sends the same stream with the target package set.
        a.findViewById(R.id.instagram).performClick();
        send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(video.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void cancelDeletesTheVideoAndLeaves() throws Exception {
        ShowVideoActivity a = open();
        a.findViewById(R.id.cancel_layout).performClick();
        // Deleting and finishing are waited for, since they need not complete on the click itself.
        for (int i = 0; i < 250 && !a.isFinishing(); i++) idle(20);
        assertTrue(a.isFinishing());
        assertFalse(video.exists());
    }
}
