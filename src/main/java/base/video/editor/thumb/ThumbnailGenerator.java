/*
 * Runs on its own thread. It opens the request's video, spaces frame times evenly, and for each
 * index from startIndex to count-1 grabs the nearest sync frame, scales it, saves it and posts its
 * path and time to the handler. An interrupt stops the loop between frames, and the retriever is
 * released however the run ends.
 */
package base.video.editor.thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.image.singleselector.videoclip.VideoEditInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes count frames spread evenly over the request's duration, scales each to width x height,
 * writes it as a JPEG into dir and posts Message(what=0, obj=VideoEditInfo) to the handler, one
 * frame at a time. Frames the decoder cannot give are skipped.
 */
public class ThumbnailGenerator extends Thread {
    public Context context;
    public int width;
    public int height;
    public Handler handler;
    public ThumbnailRequest request;
    public String dir;
    public int startIndex;
    public int step;
    public int count;
    public int flags;

    public ThumbnailGenerator(Context context, int width, int height, Handler handler, ThumbnailRequest request,
                              String dir, int startIndex, int step, int count, int flags) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.request = request;
        this.dir = dir;
        this.startIndex = startIndex;
        this.step = step;
        this.count = count;
        this.flags = flags;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If this call or any later step throws, the catch ends the whole run quietly and no
            // further frames are posted.
            retriever.setDataSource(request.videoPath);
            new File(dir).mkdirs();
            // Dividing by count-1 puts the first and last frames at startTime and
            // startTime+duration. For example, duration 9000 and count 10 give a frame every 1000
            // ms. With count 1 the span is 0 and only startTime is used.
            long span = count > 1 ? request.duration / (count - 1) : 0;
            // Indexes below startIndex are not produced, but the spacing still comes from count,
            // so the times stay on the same grid.
            for (int i = startIndex; i < count && !isInterrupted(); i++) {
                long time = request.startTime + i * span;
                // getFrameAtTime takes microseconds, hence the factor of 1000. OPTION_CLOSEST_SYNC
                // returns the nearest key frame, whose time may differ from the time stored in
                // info.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) continue;
                // Scaling ignores the frame's aspect ratio and stretches it to exactly width x
                // height.
                Bitmap thumb = Bitmap.createScaledBitmap(frame, width, height, true);
                VideoEditInfo info = new VideoEditInfo();
                info.path = dir + File.separator + "thumb_" + i + ".jpg";
                info.time = time;
                // try-with-resources closes the file before the message is posted, so the JPEG is
                // complete when the handler receives info.path.
                try (FileOutputStream out = new FileOutputStream(info.path)) {
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                handler.sendMessage(Message.obtain(handler, 0, info));
            }
        } catch (Exception e) {
        } finally {
            try {
                // Released in finally, so the retriever is freed whether the loop finishes, is
                // interrupted or throws.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
