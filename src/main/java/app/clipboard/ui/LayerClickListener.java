/*
 * Toggles the blend-mode (mix) panel for the current sticker. A click while the mix layout is
 * visible hides it, resets the tints and returns at once, so borderMenuClosing is not cleared on
 * that path. Otherwise it closes the border panel, tints the fourth toolbar icon and label in the
 * variant's accent colour, and shows the mix layout. It then clicks the mix option that matches
 * the sticker's filterMode, so the panel opens with the sticker's current blend selected.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

public class LayerClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public LayerClickListener(ClipboardActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        try {
            if (activity.stickerMixLayout.getVisibility() == View.VISIBLE) {
                activity.stickerMixLayout.setVisibility(View.GONE);
                ClipboardActivity.tintIconsWhite(activity);
                return;
            }
            // The border panel is closed by clicking colorLayout1 rather than by hiding the
            // container, so that control's own handler also runs.
            if (activity.borderContainer.getVisibility() == View.VISIBLE)
                activity.colorLayout1.performClick();
            ClipboardActivity.tintIconsWhite(activity);
            if (AppVariant.isArtCamEditor(activity.getPackageName())) {
                activity.iconImageView4.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
                activity.labelTextView4.setTextColor(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(activity.getPackageName())) {
                activity.iconImageView4.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
                activity.labelTextView4.setTextColor(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.iconImageView4.setColorFilter(activity.getResources().getColor(R.color.accent_color));
                activity.labelTextView4.setTextColor(activity.getResources().getColor(R.color.accent_color));
            }
            activity.stickerMixLayout.setVisibility(View.VISIBLE);
            // Select the mix option that matches the current sticker's filter mode
            int filterMode = ((StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable()).filterMode;
            // The cases follow StickerDrawable.setFilterMode: 0 normal, 1 lighten, 2 darken, 3
            // add, 4 multiply, 5 overlay and 6 screen. Any other value leaves every option
            // unclicked.
            switch (filterMode) {
                case 0:
                    activity.mixNormalLayout.performClick();
                    break;
                case 1:
                    activity.mixLightenLayout.performClick();
                    break;
                case 2:
                    activity.mixDarkenLayout.performClick();
                    break;
                case 3:
                    activity.mixAddLayout.performClick();
                    break;
                case 4:
                    activity.mixMultiplyLayout.performClick();
                    break;
                case 5:
                    activity.mixOverlayLayout.performClick();
                    break;
                case 6:
                    activity.mixScreenLayout.performClick();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
        activity.borderMenuClosing = false;
    }
}
