/*
 * Toggles the border editing panel. A click while the border container is visible hides it, resets
 * the icon tints and clears borderMenuClosing. Otherwise it hides the mix layout, clicks
 * borderButton to open the panel, and tints the first toolbar icon and label in the accent colour
 * of the running app variant. After 200 ms it copies the current sticker's border width, corner
 * radius and mask state into the border fragment, then makes the fragment's main layout visible.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.Toast;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;
import app.common.util.toast.ToastUtils;

public class EditPanelClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public EditPanelClickListener(ClipboardActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        // Only the synchronous steps are inside this try; an exception thrown later inside the
        // delayed block is not caught here.
        try {
            // This check makes the listener a toggle: a second click while the panel is open
            // closes it and returns before any of the opening steps run.
            if (activity.borderContainer != null && activity.borderContainer.getVisibility() == View.VISIBLE) {
                activity.borderContainer.setVisibility(View.GONE);
                ClipboardActivity.tintIconsWhite(activity);
                activity.borderMenuClosing = false;
                return;
            }
            if (activity.stickerMixLayout.getVisibility() == View.VISIBLE)
                activity.stickerMixLayout.setVisibility(View.GONE);
            activity.borderButton.performClick();
            ClipboardActivity.tintIconsWhite(activity);
            // The accent colour is chosen by package name, in this order: the art cam editor
            // colour, then the poster maker colour, then the default accent. The layer and move-up
            // listeners use the same order.
            if (AppVariant.isArtCamEditor(activity.getPackageName())) {
                activity.iconImageView1.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
                activity.labelTextView1.setTextColor(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(activity.getPackageName())) {
                activity.iconImageView1.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
                activity.labelTextView1.setTextColor(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.iconImageView1.setColorFilter(activity.getResources().getColor(R.color.accent_color));
                activity.labelTextView1.setTextColor(activity.getResources().getColor(R.color.accent_color));
            }
            // Sync the border panel with the current sticker once the panel is shown
            activity.getWindow().getDecorView().postDelayed(() -> {
                // The block runs 200 ms after the click has returned, on the decor view's queue,
                // so every reference is checked for null again here rather than trusted from the
                // earlier steps.
                if (activity.stickerView != null && activity.stickerView.getCurrentSticker() != null) {
                    StickerDrawable sticker = (StickerDrawable) activity.stickerView.getCurrentSticker().getDrawable();
                    if (sticker != null) {
                        if (activity.borderFragment != null) {
                            activity.borderFragment.setBorderWidth(sticker.borderWidth);
                            activity.borderFragment.setCornerRadius(sticker.cornerRadius);
                        }
                        // Stickers that have an alpha mask hide alphaLayout, and stickers without
                        // one show it. This keeps the layout in step with whichever drawing path
                        // StickerDrawable uses.
                        if (sticker.hasAlphaMask){
                            if (activity.borderFragment != null && activity.borderFragment.alphaLayout != null)
                                activity.borderFragment.alphaLayout.setVisibility(View.GONE);
                        }
                        else{
                            if (activity.borderFragment != null && activity.borderFragment.alphaLayout != null)
                                activity.borderFragment.alphaLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // mainLayout is made visible even when there is no current sticker; in that case
                // the fragment keeps whatever border values it already holds.
                if (activity.borderFragment != null && activity.borderFragment.mainLayout != null)
                    activity.borderFragment.mainLayout.setVisibility(View.VISIBLE);
            }, 200);

        } catch (Exception e) {
            ToastUtils.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
