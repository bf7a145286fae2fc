/*
 * Resolves a colour resource through ContextCompat and sets it as the ImageView's colour filter,
 * ignoring a null view; setTintColor simply delegates to applyTint.
 */
package shared.tools.view.color;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/** Tints an icon with one of the app's colour resources. */
public class ColorHelper {
    public static void applyTint(Context context, int colorRes, ImageView view) {
        if (view != null) {
            view.setColorFilter(ContextCompat.getColor(context, colorRes));
        }
    }

    public static void setTintColor(Context context, int colorRes, ImageView view) {
        applyTint(context, colorRes, view);
    }
}
