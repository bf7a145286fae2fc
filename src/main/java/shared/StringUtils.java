/*
 * Static helpers used across screens. They resolve a colour resource into an image tint or a text
 * colour, build strings and timestamped file paths, write preferences, do size arithmetic and read
 * lists from the end. The many tint names all lead into applyColorFilter or setTextColor, which
 * both find the Context through contextOf. Nothing keeps state; every method works only on its
 * arguments and the platform.
 */
package shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.collage.puzzle.layout.cell.PuzzleCell;
import app.common.util.AppVariant;

/** Small shared helpers: colours, string building, preferences, layout sums, list access. */
public class StringUtils {

    /** The context behind a screen, fragment or view. */
    private static Context contextOf(Object host) {
        // An Activity is itself a Context, so the first check covers screens. The androidx
        // Fragment's getContext is null while detached, and a null context then fails inside
        // ContextCompat.getColor. Any other host throws IllegalArgumentException.
        if (host instanceof Context) return (Context) host;
        if (host instanceof View) return ((View) host).getContext();
        if (host instanceof Fragment) return ((Fragment) host).getContext();
        if (host instanceof android.app.Fragment) return ((android.app.Fragment) host).getActivity();
        throw new IllegalArgumentException("no context: " + host);
    }

    /** Tints an image with a colour resource. */
    public static void applyColorFilter(Object host, int colorRes, ImageView view) {
        // colorRes must be a colour resource id; getColor resolves it to an ARGB value before
        // tinting.
        view.setColorFilter(ContextCompat.getColor(contextOf(host), colorRes));
    }

    public static void setTextColor(Object host, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(contextOf(host), colorRes));
    }

    /** Other names callers use for applyColorFilter and setTextColor. */
    public static void setViewTint(Object host, int colorRes, ImageView view) {
        applyColorFilter(host, colorRes, view);
    }

    public static void setTintColor(Object host, int colorRes, ImageView view) {
        applyColorFilter(host, colorRes, view);
    }

    public static void tintImage(Object host, int colorRes, ImageView view) {
        applyColorFilter(host, colorRes, view);
    }

    public static void tintIcon(Object host, int colorRes, ImageView view) {
        applyColorFilter(host, colorRes, view);
    }

    public static void tintText(Object host, int colorRes, TextView view) {
        setTextColor(host, colorRes, view);
    }

    public static void tintLabel(Object host, int colorRes, TextView view) {
        setTextColor(host, colorRes, view);
    }

    public static void applyTextColor(Object host, int colorRes, TextView view) {
        setTextColor(host, colorRes, view);
    }

    public static void setTextColorRes(Object host, int colorRes, TextView view) {
        setTextColor(host, colorRes, view);
    }

    // ---- strings ----

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        // Appends in order to the caller's builder and so changes it; nothing is returned.
        for (String p : parts) builder.append(p);
    }

    /** Joins the parts after the head, e.g. a folder, a separator and a file name. */
    public static String concat(CharSequence head, String... parts) {
        // head is copied into a new builder, so unlike appendAll the caller's value is untouched.
        StringBuilder b = new StringBuilder(head);
        for (String p : parts) b.append(p);
        return b.toString();
    }

    public static String appendAndBuild(String name, StringBuilder builder, String extension) {
        // Appends to the caller's builder, so reusing it for a second name keeps the first name
        // and extension in front.
        return builder.append(name).append(extension).toString();
    }

    /** The builder's prefix followed by the current time in the format and the extension. */
    public static String buildImagePath(SimpleDateFormat format, StringBuilder builder, String extension) {
        // The time is taken at the call, so two calls within the format's smallest unit, e.g. the
        // same second for a seconds pattern, give the same text. The builder is changed as well.
        return builder.append(format.format(new Date())).append(extension).toString();
    }

    public static String appendAndBuild(SimpleDateFormat format, StringBuilder builder, String extension) {
        return buildImagePath(format, builder, extension);
    }

    public static boolean isBlank(String s) {
        // trim drops leading and trailing characters up to the space character, so a string of
        // only spaces, tabs or newlines counts as blank.
        return s == null || s.trim().isEmpty();
    }

    // ---- preferences ----

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following read
        // sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void removeKey(SharedPreferences.Editor editor, String key) {
        // apply commits the whole editor, so any other changes already staged in it are saved too.
        editor.remove(key).apply();
    }

    // ---- sizes ----

    /** Width of a box of the given height with the ratio widthPart:heightPart. */
    public static int widthForHeight(int height, float widthPart, float heightPart) {
        // Example: height 300 at 16:9 gives 300 * 16 / 9 = 533.3, rounded to 533.
        return Math.round(height * widthPart / heightPart);
    }

    /** Height of a box of the given width with the ratio widthPart:heightPart. */
    public static int heightForWidth(int width, float widthPart, float heightPart) {
        // Example: width 1080 at 16:9 gives 607.5, which Math.round takes up to 608.
        return Math.round(width * heightPart / widthPart);
    }

    /** Width of each of count items sharing the screen width less a margin in dp. */
    public static int computeItemWidth(float marginDp, int screenWidth, int count) {
        // The margin is converted with the system display metrics, not those of a given context.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                android.content.res.Resources.getSystem().getDisplayMetrics());
        // Example: 16 dp at density 2 is 32 px, and (1080 - 32) / 4 = 262. A count of 0 gives
        // Infinity, which Math.round turns into Integer.MAX_VALUE.
        return Math.round((screenWidth - margin) / count);
    }

    /** done / (total * unit) * scale, e.g. 30 of 120 bytes in percent is 25. */
    public static int computePercent(float done, float total, float unit, float scale) {
        // The cast truncates toward zero, so 99.9 becomes 99. Example: 512 done of 2 units of 1024
        // with scale 100 gives 25.
        return (int) (done / (total * unit) * scale);
    }

    public static Matrix createScaleMatrix(float sx, float sy) {
        // Post-scaling a fresh identity matrix gives a pure scale about the origin.
        Matrix m = new Matrix();
        m.postScale(sx, sy);
        return m;
    }

    // ---- lists ----

    /** The n-th item from the end (1 = last). */
    public static Object lastItem(List<?> list, int n) {
        // n must be from 1 to size; 0 asks for index size and throws IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    /** The item at size + offset. */
    public static Object itemFromSize(List<?> list, int offset) {
        // offset must be negative and no lower than -size: -1 gives the last item, -size the
        // first.
        return list.get(list.size() + offset);
    }

    public static void removeLastItems(List<?> list, int n) {
        // Removes from the end and stops once the list is empty, so an n beyond the size just
        // empties it and an n of 0 or less does nothing.
        for (int i = 0; i < n && !list.isEmpty(); i++) list.remove(list.size() - 1);
    }

    public static Object elementAt(List<?> list, int index) {
        return list.get(index);
    }

    // ---- themes ----

    public static boolean isArtMode(Fragment fragment) {
        // requireContext throws IllegalStateException when the fragment is not attached. This
        // check and the next one go only by the package name.
        return AppVariant.isArtCamEditor(fragment.requireContext().getPackageName());
    }

    public static boolean isPosterMode(Fragment fragment) {
        return AppVariant.isPosterMaker(fragment.requireContext().getPackageName());
    }

    /** Adds the finished cell to the list and starts the next one as a copy of the cell being cut. */
    public static PuzzleCell addCell(List<PuzzleCell> cells, PuzzleCell cell, PuzzleCell parent) {
        // The finished cell is added before the next one is made, so the list holds cells in the
        // order they were finished.
        cells.add(cell);
        return new PuzzleCell(parent);
    }
}
