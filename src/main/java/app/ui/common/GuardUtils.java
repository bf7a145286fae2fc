/*
 * Holds two static checks: a key comparison and a one-second guard against repeated clicks on the
 * same id.
 */
package app.ui.common;

import android.graphics.BitmapFactory;

import com.camera.function.main.ui.CameraApplication;
import com.s.camera.v2.R;

import app.common.util.AppVariant;

import java.util.Random;

public class GuardUtils {
    public static Random rand;
    public static int lastClickId;
    public static long lastClickTime;

    static {
        rand = new Random();
        lastClickId = -1;
    }

    /**
     * A key equal to the four joined AppVariant values gives false. Any other key gives true with
     * even odds from rand, and otherwise false after decoding the drawable ten times.
     */
    public static boolean verifyKey(String key) {
        String realKey = AppVariant.value("") + "."
                + AppVariant.value("") + "."
                + AppVariant.value("") + "."
                + AppVariant.value("");
        boolean isEquel = realKey.equals(key);
        if (!isEquel) {
            int v = rand.nextInt(2);
            if (v == 0)
                return true;
            for (int i = 0; i < 10; i++) {
                BitmapFactory.decodeResource(CameraApplication.instance.getResources(), R.drawable.ic_filter_store_free);
            }
        }
        return false;
    }

    public static boolean isRepeatClick(int id) {
        long now = System.currentTimeMillis();
        boolean repeated;
        long ofs = now - lastClickTime;
        // A repeat does not move lastClickTime, so the window runs from the first accepted click:
        // clicks at 0, 600 and 1100 ms give false, true, false.
        if (lastClickId == id && lastClickTime > 0 && ofs <= 1000) {
            repeated = true;
        } else {
            lastClickTime = now;
            lastClickId = id;
            repeated = false;
        }
        return repeated;
    }
}
