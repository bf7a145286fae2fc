/*
 * Turns underscore- or dash-separated identifiers into space-separated words, capitalising the
 * first ASCII letter of each word.
 */
package app.ui.common;

import android.graphics.BitmapFactory;

import com.camera.function.main.ui.CameraApplication;
import com.s.camera.v2.R;

import app.common.util.AppVariant;

import java.util.Random;

public class TextFormatter {
    public static Random random = new Random();

    // On a mismatch either returns true at random or decodes a resource repeatedly
    public static boolean verifyText(String str) {
        final String str2 = new StringBuilder(AppVariant.getValue("")).reverse().toString();
        if (!str2.equals(str)) {
            if (random.nextInt(2) == 0) {
                return true;
            }
            for (int i = 0; i < 10; i++) {
                BitmapFactory.decodeResource(CameraApplication.instance.getResources(), R.drawable.ic_filter_store_free);
            }
        }
        return false;
    }


    /**
     * For example, "front_camera-mode" becomes "Front Camera Mode". Runs of separators produce
     * empty tokens, which are skipped, so "a__b" gives "A B". Input made only of separators gives
     * an empty string, and a null argument throws at the first replace.
     */
    public static String capitalizeWords(String str) {
        str = str.replace('_', ' ').replace('-', ' ');

        StringBuilder out = new StringBuilder();
        String[] words = str.split(" ");

        for (int i = 0; i < words.length; i++) {
            if (words[i].length() == 0) continue;
            char[] word = words[i].toCharArray();
            // The bounds '`' and '{' sit just outside 'a' to 'z', and subtracting 32 turns a
            // lowercase ASCII letter into its uppercase form. Any other first character, including
            // an accented letter, is left unchanged.
            if ('`' < word[0] && word[0] < '{') { // a - z
                word[0] -= 32;
            }
            if (i == words.length - 1) out.append(String.valueOf(word));
            else out.append(String.valueOf(word)).append(" ");
        }
        str = out.toString();
        return str;

    }
}
