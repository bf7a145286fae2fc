/*
 * Confirms a color chosen in the color picker. Two shared-preference flags decide the target. When
 * clipboard_bg_pick_color is set, the whole background becomes a solid bitmap of that color.
 * Otherwise, when clipboard_border_pick_color is set, the current sticker is redrawn with that
 * border color. Either way, the picker is then hidden, all mode flags are cleared and the menu
 * icons are tinted white, even if applying the color threw.
 */
package app.clipboard.ui;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;

/**
 * Applies the picked color to the background or to the current sticker's border,
 * then closes the color picker and resets the mode flags.
 */
public class ColorPickClickListener implements View.OnClickListener {
    private final ClipboardActivity activity;

    public ColorPickClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int selectedColor = activity.colorView.getColor();
        try {
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("clipboard_bg_pick_color", false)) {
                // Background fill color update
                RectF bitmapRect = activity.imageView.getBitmapRect();
                if (bitmapRect != null) {
                    // The fill bitmap takes the size of the displayed image rect, truncated to
                    // whole pixels, so a 719.6 by 540.2 rect gives a 719 by 540 bitmap. RGB_565
                    // stores no alpha, so any transparency in the picked color is dropped.
                    Bitmap canvasBitmap = Bitmap.createBitmap((int) bitmapRect.width(), (int) bitmapRect.height(), Bitmap.Config.RGB_565);
                    canvasBitmap.eraseColor(selectedColor);
                    activity.setSourceBitmap(canvasBitmap);
                }
                activity.bgFragment.colorPicked = true;
                // Writes false under is_select_transparent_bg, since the background is now the
                // solid fill.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_select_transparent_bg", false).apply();
            } else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("clipboard_border_pick_color", false)) {
                // Border color update, with default width and corner values if unset
                if (ClipboardActivity.cachedSize == 0) {
                    // Zero means no width has been chosen yet, so a default of 25 is stored and
                    // also passed to the border fragment when one exists.
                    ClipboardActivity.cachedSize = 25;
                    if (activity.borderFragment != null) {
                        activity.borderFragment.setBorderWidth(25);
                    }
                }
                if (ClipboardActivity.savedScalePosition == 0) {
                    // In the same way, a zero corner value falls back to 150.
                    ClipboardActivity.savedScalePosition = 150;
                    if (activity.borderFragment != null) {
                        activity.borderFragment.setCornerRadius(150);
                    }
                }
                // The sticker is redrawn from the shared static values, so a color pick reuses
                // whatever width, corner value, flag and bitmap were last stored there.
                activity.updateCurrentSticker(ClipboardActivity.cachedSize, ClipboardActivity.savedScalePosition, ClipboardActivity.cachedFlag, selectedColor, ClipboardActivity.backupBitmap);
            }
        } catch (Exception ignored) {
        }

        // Close the color picker and reset mode flags
        activity.colorView.setVisibility(View.GONE);
        activity.pickColorLayout.setVisibility(View.GONE);
        activity.isBgShown = false;
        activity.bgActive = false;
        activity.borderMenuClosing = false;
        activity.frameActive = false;
        ClipboardActivity.tintIconsWhite(activity);
    }
}
