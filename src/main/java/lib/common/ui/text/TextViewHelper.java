package lib.common.ui.text;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Sets a text view's colour from a colour resource. */
public class TextViewHelper {
    public static void setTextColorRes(Context context, int colorRes, TextView view) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }
}
