/*
 * Builds toasts that use a custom dark text view in place of the system layout. Every factory
 * method ends in makeText, which creates the toast on the application context and inflates the
 * view with the caller's context. The makeToast, create and createToast overloads only forward to
 * it.
 */
package app.common.util.toast;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A toast with the app's own text view; callers may swap the view and move it. */
public class ToastUtils extends Toast {
    /** Duration callers read before showing a toast. */
    public static int duration = Toast.LENGTH_SHORT;
    /** This toast, for callers that set gravity and duration through it. */
    public final Toast toast = this;

    public ToastUtils(Context context) {
        super(context);
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        // The toast is tied to the application context when one exists, so it does not keep a
        // reference to the calling activity.
        ToastUtils t = new ToastUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        // The view uses the caller's context, so its theme applies even though the toast holds the
        // application context.
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        // Padding is 12 dp across and 6 dp up and down; at density 2.0 that is 24 and 12 pixels.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        // An ARGB colour: a dark grey at alpha 0xCC, about 80 percent opaque.
        view.setBackgroundColor(0xCC333333);
        t.setView(view);
        t.setDuration(duration);
        return t;
    }

    public static ToastUtils makeText(Context context, int textRes, int duration) {
        // The resource text keeps any styling, since getText returns a CharSequence.
        return makeText(context, context.getResources().getText(textRes), duration);
    }

    /** Other names callers use for makeText. */
    public static ToastUtils makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtils makeToast(Context context, int textRes, int duration) {
        return makeText(context, textRes, duration);
    }

    public static ToastUtils create(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtils create(Context context, int textRes, int duration) {
        return makeText(context, textRes, duration);
    }

    public static ToastUtils createToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static ToastUtils createToast(Context context, int textRes, int duration) {
        return makeText(context, textRes, duration);
    }
}
