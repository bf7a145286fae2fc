package app.ui.common;

import java.text.SimpleDateFormat;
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
        return d.b.b.a.a.Y(new SimpleDateFormat(
                        "yyyyMMdd_HHmmss"),
                d.b.b.a.a.a0("IMG_"),
                ".jpg");
    }

    public static String newVideoName() {
        return d.b.b.a.a.Y(new SimpleDateFormat(
                        "yyyyMMdd_HHmmss"),
                d.b.b.a.a.a0("VID_"),
                ".mp4");
    }
}
