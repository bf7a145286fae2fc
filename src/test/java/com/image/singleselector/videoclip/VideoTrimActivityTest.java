/*
 * Trims a generated 3 s MP4 in VideoTrimActivity by dragging the handles of its range bar, then
 * checks the file written through a fake media store and the broadcast sent. The fake provider is
 * registered under the media authority, so inserts create real files under DCIM that the test can
 * parse back with mp4parser. The polling helpers sleep real time and then drain the main looper,
 * so both background work and posted UI updates progress. An untouched range is expected to finish
 * without writing or broadcasting.
 */
package com.image.singleselector.videoclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;
import com.s.camera.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityTest {

    /** The gallery's media store: inserted rows are files under DCIM/<relative path>. */
    public static class Media extends ContentProvider {
        /**
         * The list is static, so it outlives a single test. An entry's index is the id in the URI
         * that insert returns, and openFile looks files up by that id.
         */
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        @Override public Uri insert(Uri uri, ContentValues v) {
            // Only the RELATIVE_PATH and DISPLAY_NAME values are read, so other columns the caller
            // sets are ignored.
            File dir = new File(Environment.getExternalStorageDirectory(), v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            files.add(new File(dir, v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    /** A 3 s MP4 of thirty 100 ms samples, and the screen opened on it as the gallery opens it. */
    private VideoTrimActivity open() throws Exception {
        File src = new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4");
        src.getParentFile().mkdirs();
        Movie movie = new Movie();
        TextTrackImpl track = new TextTrackImpl();
        // Thirty subtitle lines of 100 ms each, from 0–100 through 2900–3000, give a 3000 ms
        // track.
        for (int i = 0; i < 30; i++) track.getSubs().add(new TextTrackImpl.Line(i * 100, i * 100 + 100, "f" + i));
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(src)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
        // Registered under the "media" authority, which MediaStore content URIs use, so the
        // activity's inserts reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        String input = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "input.mp4").getAbsolutePath();
        // The shadow retriever reports only metadata added this way. This registers 3000 ms for
        // input.mp4 in the app's external files directory.
        ShadowMediaMetadataRetriever.addMetadata(input, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivity.class).putExtra("saved_media_file", src.getPath());
        VideoTrimActivity a = Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
        // Waits up to 200 × 20 ms for the range bar to learn the duration.
        for (int i = 0; i < 200 && a.trimRangeBar.duration == 0; i++) idle(20);
        return a;
    }

    private static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(VideoTrimRangeBar bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        // Sends DOWN at from, then MOVE and UP at to, all at the bar's vertical centre and with
        // one shared timestamp.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? from : to, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private static void trim(VideoTrimActivity a) throws Exception {
        a.findViewById(R.id.btn_trim).performClick();
        // Waits up to 250 × 20 ms, about 5 s, for the trim to finish the activity.
        for (int i = 0; i < 250 && !a.isFinishing(); i++) idle(20);
    }

    @Test
    public void handlesAtOneAndTwoSecondsTrimOneSecondIntoTheGallery() throws Exception {
        VideoTrimActivity a = open();
        VideoTrimRangeBar bar = a.trimRangeBar;
        drag(bar, bar.timeToPosition(0), bar.timeToPosition(1000));
        drag(bar, bar.timeToPosition(3000), bar.timeToPosition(2000));
        assertEquals(1000, a.trimStartMs);
        assertEquals(2000, a.trimEndMs);
        trim(a);
        File out = Media.files.get(Media.files.size() - 1);
        assertTrue(out.getParentFile().getPath().endsWith("DCIM/s camera 2"));
        assertTrue(out.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        Track track = MovieCreator.build(out.getPath()).getTracks().get(0);
        // Seconds are track units divided by the timescale. The 0.15 s tolerance is wider than one
        // 100 ms sample.
        double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
        assertEquals(1.0, seconds, 0.15);
        Intent sent = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals("refresh_video_clip_finish", sent.getAction());
        assertTrue(new File(sent.getStringExtra("video_clip_path")).getParent().endsWith("DCIM/s camera 2"));
    }

    @Test
    public void untouchedRangeWritesNothing() throws Exception {
        VideoTrimActivity a = open();
        // The list is static and may hold files from an earlier test, so it is emptied before the
        // trim.
        Media.files.clear();
        trim(a);
        assertTrue(a.isFinishing());
        assertTrue(Media.files.isEmpty());
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().isEmpty());
    }
}
