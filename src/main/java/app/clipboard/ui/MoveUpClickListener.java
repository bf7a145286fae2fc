/*
 * Moves the current sticker one place toward the top of the sticker view's order, after tinting
 * the fifth toolbar icon and label in the variant's accent colour. A sticker already in the last
 * list position triggers an "Already at the top" toast instead of a move. Errors show an error
 * toast, and borderMenuClosing is cleared afterwards on every path.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.sticker.StickerView;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

public class MoveUpClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public MoveUpClickListener(ClipboardActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        try {
            ClipboardActivity.tintIconsWhite(activity);
            if (AppVariant.isArtCamEditor(activity.getPackageName())) {
                activity.iconImageView5.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
                activity.labelTextView5.setTextColor(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(activity.getPackageName())) {
                activity.iconImageView5.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
                activity.labelTextView5.setTextColor(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.iconImageView5.setColorFilter(activity.getResources().getColor(R.color.accent_color));
                activity.labelTextView5.setTextColor(activity.getResources().getColor(R.color.accent_color));
            }
            StickerView stickerView = activity.stickerView;
            // The position is the current sticker's index in the stickers list, and the last index
            // counts as the top. Example: with three stickers and the current one at index 1,
            // moveSticker(1, 2) is called; at index 2 the toast appears.
            int stickerIndex = stickerView.stickers.indexOf(stickerView.getCurrentSticker());
            if (stickerIndex == activity.stickerView.stickers.size() - 1) {
                ToastUtils.makeToast(activity, "Already at the top", Toast.LENGTH_SHORT).show();
            } else {
                activity.stickerView.moveSticker(stickerIndex, stickerIndex + 1);
            }
        } catch (Exception e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        activity.borderMenuClosing = false;
    }

}
