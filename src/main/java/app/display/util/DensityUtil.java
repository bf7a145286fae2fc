/*
 * Video helpers for the picker and trimmer. trimVideo snaps the requested window to sync samples
 * through syncTime, crops every track to that window and writes a new mp4. showLoadingDialog
 * builds its text and padding with formatTime and dpToPx, and keeps the one dialog on screen in
 * loadingDialog.
 */
package app.display.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Video helpers of the picker and trimmer: sizes, durations, trimming with a wait dialog. */
public class DensityUtil {
    /** The wait dialog shown while a video is trimmed. */
    public static Dialog loadingDialog;

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour on (e.g. 75000 gives 1:15). */
    public static String formatTime(long ms) {
        // Integer division drops the part below a second, e.g. 3725999 ms gives 3725 s and then
        // 1:02:05.
        long s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    public static void showLoadingDialog(Activity activity, int durationMs, String message) {
        // A dialog that is still showing is dismissed first, so only one is up at a time. The new
        // one can't be cancelled by the user, so it stays until code dismisses loadingDialog.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        Dialog d = new Dialog(activity);
        TextView text = new TextView(activity);
        int pad = Math.round(dpToPx(activity, 24));
        text.setPadding(pad, pad, pad, pad);
        text.setText(message + " (" + formatTime(durationMs) + ")");
        d.setContentView(text);
        d.setCancelable(false);
        d.show();
        loadingDialog = d;
    }

    /** Writes the part of the mp4 between the two times (ms), cut at sync samples, to dest. */
    public static void trimVideo(String src, String dest, long startMs, long endMs) throws IOException {
        Movie movie = MovieCreator.build(src);
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new java.util.ArrayList<>());
        double start = startMs / 1000.0, end = endMs / 1000.0;
        // Only the first track with sync samples sets the window. Its start moves back to a sync
        // sample and its end moves forward to one, so the cut begins on a sync sample.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = syncTime(track, start, false);
                end = syncTime(track, end, true);
                break;
            }
        }
        // Each track keeps the samples from the first one starting at or after start, up to but
        // not including the first one starting at or after end. E.g. 0.5 s samples and a window of
        // 1.2 to 2.0 s give samples 3 to 4, which is one sample.
        for (Track track : tracks) {
            long first = -1, last = -1, sample = 0;
            double time = 0;
            long scale = track.getTrackMetaData().getTimescale();
            for (long delta : track.getSampleDurations()) {
                if (first < 0 && time >= start) first = sample;
                if (last < 0 && time >= end) last = sample;
                time += (double) delta / scale;
                sample++;
            }
            // A window that lies past the track's end leaves first and last equal to the sample
            // count, which gives an empty track.
            if (first < 0) first = sample;
            if (last < 0) last = sample;
            movie.addTrack(new CroppedTrack(track, first, last));
        }
        Container out = new DefaultMp4Builder().build(movie);
        try (FileOutputStream fos = new FileOutputStream(dest)) {
            out.writeContainer(fos.getChannel());
        }
    }

    /** The time of the sync sample before (or after) the given time. */
    private static double syncTime(Track track, double at, boolean after) {
        long[] sync = track.getSyncSamples();
        long scale = track.getTrackMetaData().getTimescale();
        double time = 0, best = 0;
        long sample = 1;
        int i = 0;
        for (long delta : track.getSampleDurations()) {
            if (i < sync.length && sync[i] == sample) {
                // Before mode keeps the last sync time at or before at; after mode takes the first
                // sync time at or past it. E.g. sync times 0, 1.0 and 2.0 with at = 1.4 give 1.0
                // and 2.0.
                if (time <= at || (after && best < at)) best = time;
                i++;
            }
            time += (double) delta / scale;
            sample++;
        }
        // When no sync sample comes at or after at, after mode returns the track's total duration.
        return after && best < at ? time : best;
    }
}
