/*
 * Closes whichever editing panel is open and then starts adding a new photo. It first clicks the
 * open panel's done icon so that panel applies its own result. It then clears the fragment
 * references, hides every panel container, and either opens the system image picker or sends an
 * in-package broadcast, depending on the app variant. Finally it resets the panel flags and
 * recolors the bottom toolbar so only the add button shows the accent color. Any exception ends
 * the sequence silently, leaving the later steps undone.
 */
package app.clipboard.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

import app.common.util.AppVariant;

public class ClipboardDismissClickListener implements View.OnClickListener {

    public final ClipboardActivity activity;

    public ClipboardDismissClickListener(final ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismiss
        try {
            // Only the first visible container is handled, checked in the order scale, background,
            // border, ad container. The ad container is paired with frameFragment's done icon.
            if (this.activity.scaleContainer.getVisibility() == View.VISIBLE) {
                //noinspection ConstantConditions
                if (this.activity.scaleFragment.doneIcon != null) {
                    this.activity.scaleFragment.doneIcon.performClick();
                }
            } else if (this.activity.bgContainer.getVisibility() == View.VISIBLE) {
                //noinspection ConstantConditions
                if (this.activity.bgFragment.doneIcon != null) {
                    this.activity.bgFragment.doneIcon.performClick();
                }
            } else if (this.activity.borderContainer.getVisibility() == View.VISIBLE) {
                //noinspection ConstantConditions
                if (this.activity.borderFragment.doneIcon != null) {
                    this.activity.borderFragment.doneIcon.performClick();
                }
            } else if (this.activity.adContainer.getVisibility() == View.VISIBLE) {
                //noinspection ConstantConditions
                if (this.activity.frameFragment.doneIcon != null) {
                    this.activity.frameFragment.doneIcon.performClick();
                }
            }

            // Cleared only after the done click, because that click reads these fields. Clearing
            // them earlier would throw inside the try and skip every later step.
            this.activity.scaleFragment = null;
            this.activity.bgFragment = null;
            this.activity.frameFragment = null;

            this.activity.scaleContainer.setVisibility(View.GONE);
            this.activity.bgContainer.setVisibility(View.GONE);
            this.activity.borderContainer.setVisibility(View.GONE);
            this.activity.adContainer.setVisibility(View.GONE);

            // These three variants open the system picker for any image type with request code 18,
            // which the activity's result handling has to recognise. All other variants broadcast
            // "clipboard_add_photo", limited to this package by setPackage.
            if (AppVariant.isArtCamEditor(activity.getPackageName())
                    || AppVariant.usesGalleryPicker(activity.getPackageName())
                    || AppVariant.isPosterMaker(activity.getPackageName())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                this.activity.startActivityForResult(intent, 18);
            } else {
                Intent intent = new Intent("clipboard_add_photo");
                intent.setPackage(this.activity.getPackageName());
                this.activity.sendBroadcast(intent);
            }

            // Resetting these flags marks no panel as open, matching the containers hidden above.
            this.activity.isBgShown = false;
            this.activity.bgActive = false;
            this.activity.borderMenuClosing = false;
            this.activity.frameActive = false;
            // Only the add icon's accent depends on the variant; the add text always uses the
            // default accent color, and every other icon and label goes white.
            if (AppVariant.isArtCamEditor(this.activity.getPackageName())) {
                this.activity.addIcon.setColorFilter(this.activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(this.activity.getPackageName())) {
                this.activity.addIcon.setColorFilter(this.activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                this.activity.addIcon.setColorFilter(this.activity.getResources().getColor(R.color.accent_color));
            }
            this.activity.addText.setTextColor(this.activity.getResources().getColor(R.color.accent_color));
            this.activity.scaleIcon.setColorFilter(Color.WHITE);
            this.activity.scaleText.setTextColor(this.activity.getResources().getColor(R.color.white_text_color));
            this.activity.bgIcon.setColorFilter(Color.WHITE);
            this.activity.bgText.setTextColor(this.activity.getResources().getColor(R.color.white_text_color));
            this.activity.borderIcon.setColorFilter(Color.WHITE);
            this.activity.borderText.setTextColor(this.activity.getResources().getColor(R.color.white_text_color));
            this.activity.frameIcon.setColorFilter(Color.WHITE);
            this.activity.frameText.setTextColor(this.activity.getResources().getColor(R.color.white_text_color));
        } catch (Exception ignored) {
        }
    }
}
