/*
 * Click handler that moves the selected sticker one step down in the sticker view's stacking
 * order. It first resets the activity's icons to white. It then gives this option's icon and label
 * the accent color of the running app variant, chosen from the package name, so only this option
 * is highlighted. Any exception ends in a generic error toast.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;
import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

public class StickerLowerListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public StickerLowerListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            ClipboardActivity.tintIconsWhite(activity);

            // The variant checks run in order, and the default accent is used when neither variant
            // matches.
            if (AppVariant.isArtCamEditor(activity.getPackageName())) {
                activity.iconImageView6.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
                activity.labelTextView6.setTextColor(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(activity.getPackageName())) {
                activity.iconImageView6.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
                activity.labelTextView6.setTextColor(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.iconImageView6.setColorFilter(activity.getResources().getColor(R.color.accent_color));
                activity.labelTextView6.setTextColor(activity.getResources().getColor(R.color.accent_color));
            }

            StickerView sv = activity.stickerView;
            // index is the current sticker's position in the stickers list, which gives the
            // stacking order.
            int index = sv.stickers.indexOf(sv.getCurrentSticker());

            // Index 0 is the bottom, so that sticker can't go lower and a toast is shown instead;
            // index 3, for example, moves to 2.
            if (index == 0) {
                ToastUtils.makeToast(activity, "Already at the bottom", Toast.LENGTH_SHORT).show();
            } else {
                activity.stickerView.moveSticker(index, index - 1);
            }
        } catch (Exception e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        // This runs after the try/catch, so the border-menu closing flag is cleared even when the
        // error toast was shown.
        activity.borderMenuClosing = false;

    }
}
