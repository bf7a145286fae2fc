/*
 * Pairs a thumbnail file's path with its time in the video, in ms.
 */
package com.image.singleselector.videoclip;

/** One thumbnail of the trim strip: the JPEG's path and the video time it shows (ms). */
public class VideoEditInfo {
    public String path;
    public long time;
}
