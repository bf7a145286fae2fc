/*
 * Filled by the caller and read by ThumbnailGenerator, which spreads its frames from startTime
 * across duration.
 */
package base.video.editor.thumb;

/** The video to take a thumbnail strip from: its path, length and the time of the first frame (ms). */
public class ThumbnailRequest {
    public String videoPath;
    public long duration;
    public long startTime;
}
