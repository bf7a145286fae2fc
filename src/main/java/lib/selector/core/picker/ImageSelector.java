/*
 * Keeps the favourites in one static list and starts ImageProductionActivity for a result after
 * resetting a preference.
 */
package lib.selector.core.picker;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.entry.Image;

import java.util.ArrayList;
import java.util.List;

/** The album: the favourites list the viewer keeps, and opening the photo list again. */
public class ImageSelector {
    /**
     * Static, so every screen reads and changes the same list; it starts empty each time the class
     * is loaded.
     */
    public static List<Image> favoriteImages = new ArrayList<>();

    /**
     * Opens the album (the photo list in gallery mode, so a picked photo opens in the viewer),
     * on the folder given or on every folder when it is null.
     */
    public static void open(Activity activity, int requestCode, boolean single, int maxCount, String folder) {
        // Written before the activity starts, so the new screen reads false. apply updates the
        // in-memory preferences at once and writes to disk later.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("only_load_image", false).apply();
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("select_image_folder_path", folder);
        activity.startActivityForResult(intent, requestCode);
    }
}
