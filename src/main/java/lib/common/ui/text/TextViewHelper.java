/*
 * Resolves a colour resource through the given context and sets it as the text colour of the given
 * view.
 */
package lib.common.ui.text;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TextViewHelper {
    /** Colours the text with a colour resource. */
    public static void setTextColorRes(Context context, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
