/*
 * Holds one album item and orders items by the time field, largest first.
 */
package com.image.singleselector.entry;

import java.util.Comparator;

/**
 * A photo or video of the album: its path, the time it was added and, for a video, its length.
 * As a comparator it puts the newest first.
 */
public class Image implements Comparator<Image> {
    public String path;
    public long time;
    /**
     * Neither setter sets it; only the four-argument constructor does.
     */
    public String name;
    public long duration;

    public Image() {
    }

    /**
     * duration arrives as an int and is widened to the long field.
     */
    public Image(String path, long time, String name, int duration) {
        this.path = path;
        this.time = time;
        this.name = name;
        this.duration = duration;
    }

    public String getPath() { return path; }

    public void setPath(String path) { this.path = path; }

    public void setDateAdded(long time) { this.time = time; }

    public void setDuration(long duration) { this.duration = duration; }

    @Override
    public int compare(Image a, Image b) {
        // b is compared before a, so the larger time sorts first, e.g. times 100 and 200 sort as
        // 200 then 100; Long.compare avoids the overflow that subtracting could give.
        return Long.compare(b.time, a.time);
    }
}
