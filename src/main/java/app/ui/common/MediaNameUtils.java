/*
 * Builds file names for new media through StringUtils.buildImagePath from a yyyyMMdd_HHmmss date
 * pattern, an IMG_ or VID_ prefix and a .jpg or .mp4 suffix.
 */
package app.ui.common;

import java.text.SimpleDateFormat;

import shared.StringUtils;
import java.util.Random;

public class MediaNameUtils {
    public static Random rand;
    static {
        rand = new Random();
    }

    public interface PathCallback {
        void onPath(String path);
    }

    public static String newPhotoName() {
        return StringUtils.buildImagePath(new SimpleDateFormat(
                        "yyyyMMdd_HHmmss"),
                StringUtils.newBuilder("IMG_"),
                ".jpg");
    }

    /**
     * Same construction as newPhotoName, with the video prefix and suffix.
     */
    public static String newVideoName() {
        return StringUtils.buildImagePath(new SimpleDateFormat(
                        "yyyyMMdd_HHmmss"),
                StringUtils.newBuilder("VID_"),
                ".mp4");
    }
}
