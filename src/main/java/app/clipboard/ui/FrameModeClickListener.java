/*
 * Handles a tap on the frame tool button. If frame mode is already on, the tap goes to the back
 * button, so the button works as a toggle. Otherwise it presses the apply button of the first
 * visible tool container to commit its pending edit. It then shows only adContainer, which holds
 * the frame panel, and attaches a newly created frame fragment there. frameActive is left as the
 * only true mode flag, and the frame entry is tinted with the variant's accent color while the
 * rest turn white. Exceptions anywhere in this sequence are caught and dropped.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.ImageView;

import app.common.util.AppVariant;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.clipboard.ClipboardFrameFragment;
import com.s.camera.v2.R;

/**
 * Toggles the frame editing mode on and off.
 */
public class FrameModeClickListener implements View.OnClickListener {
    /**
     * Activity whose public views, fragments and flags are read and changed here; the listener
     * itself holds nothing else.
     */
    private final ClipboardActivity activity;

    public FrameModeClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Exit if frame mode is already active.
            if (activity.frameActive) {
                // Routing through back lets the activity close the mode, so a second tap on the
                // frame button turns frame mode off.
                activity.backButton.performClick();
                return;
            }

            // Commit the currently open panel before opening the frame panel.
            if (activity.scaleContainer.getVisibility() == View.VISIBLE) {
                // The checks run in the order scale, background, border, frame and stop at the
                // first visible container, so at most one apply is pressed, and it runs before the
                // fragment references below are dropped.
                ImageView applyBtn = activity.scaleFragment.applyButton;
                if (applyBtn != null) applyBtn.performClick();
            } else if (activity.bgContainer.getVisibility() == View.VISIBLE) {
                if (activity.bgFragment.applyButton != null) {
                    activity.bgFragment.applyButton.performClick();
                }
            } else if (activity.borderContainer.getVisibility() == View.VISIBLE) {
                if (activity.borderFragment.applyButton != null) {
                    activity.borderFragment.applyButton.performClick();
                }
            } else if (activity.adContainer.getVisibility() == View.VISIBLE) {
                if (activity.frameFragment.applyButton != null) {
                    activity.frameFragment.applyButton.performClick();
                }
            }

            // Clear previous fragments.
            activity.scaleFragment = null;
            // borderFragment is kept; only these three references are dropped before the frame
            // fragment is created.
            activity.bgFragment = null;
            activity.frameFragment = null;

            // Reveal frame editing panels and conceal other utility areas.
            activity.scaleContainer.setVisibility(View.GONE);
            activity.bgContainer.setVisibility(View.GONE);
            activity.borderContainer.setVisibility(View.GONE);
            // adContainer is the frame panel's container, and it is what the other listeners check
            // when they test whether the frame panel is open.
            activity.adContainer.setVisibility(View.VISIBLE);

            // Assemble and attach Frame Fragment.
            activity.frameFragment = new ClipboardFrameFragment();
            activity.frameFragment.activity = activity; // Inject activity reference

            // Adds the new fragment under the tag "Frame" only when the container is empty, the
            // instance is unattached and no fragment has that tag, so at most one frame fragment
            // is attached there.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.frame_fragment_layout) == null &&
                    !activity.frameFragment.isAdded() &&
                    activity.getSupportFragmentManager().findFragmentByTag("Frame") == null) {
                try {
                    // Earlier queued transactions run first so this add is ordered after them;
                    // commitAllowingStateLoss avoids the exception a plain commit throws after the
                    // activity state is saved.
                    activity.getSupportFragmentManager().executePendingTransactions();
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_fragment_layout, activity.frameFragment, "Frame")
                            .commitAllowingStateLoss();
                } catch (Exception ex) {
                    // Ignored
                }
            }

            // Sync component active states.
            activity.isBgShown = false;
            activity.bgActive = false;
            activity.borderMenuClosing = false;
            // Only frameActive is left true; the sticker listener reads these flags to choose
            // which panel to close when a sticker is selected.
            activity.frameActive = true;

            // Reset standard menu icons colors to defaults.
            activity.addIcon.setColorFilter(-1);
            activity.addText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            activity.scaleIcon.setColorFilter(-1);
            activity.scaleText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            // A color of -1 is opaque white as an int, and it is the tint for every entry that is
            // not selected.
            activity.bgIcon.setColorFilter(-1);
            activity.bgText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            activity.borderIcon.setColorFilter(-1);
            activity.borderText.setTextColor(activity.getResources().getColor(R.color.white_text_color));

            String packageName = activity.getPackageName();
            // The frame icon's accent follows the app variant taken from the package name, while
            // its label keeps accent_color.
            if (AppVariant.isArtCamEditor(packageName)) {
                activity.frameIcon.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(packageName)) {
                activity.frameIcon.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.frameIcon.setColorFilter(activity.getResources().getColor(R.color.accent_color));
            }
            activity.frameText.setTextColor(activity.getResources().getColor(R.color.accent_color));

        } catch (Exception e) {
            // Ignored
        }
    }
}
