/*
 * Static helpers over InputMethodManager and the window's visible frame, each working on the
 * activity passed in.
 */
package app.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows, hides and detects the soft keyboard of a screen. */
public class KeyboardUtils {
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Hiding needs a window token, so the decor view is used when nothing has focus.
        if (focus == null) focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is nothing to pass to showSoftInput, so the keyboard is
        // toggled instead.
        if (focus != null) imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        else imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /** The keyboard is taken as open when it covers more than a quarter of the window. */
    public static boolean isKeyboardShowing(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // With root height 2000 and visible bottom 1200, 800 is covered, which is more than 500,
        // so the result is true; a zero height before layout gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }
}
