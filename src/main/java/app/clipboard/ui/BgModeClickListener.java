/*
 * Handles a tap on the background tool button. When background mode is already on, the tap goes to
 * the activity's back button instead. Otherwise it first presses the apply button of the first
 * visible tool container, so that panel's pending edit is committed. It then shows only the
 * background container, attaches a newly created background fragment there, and leaves bgActive as
 * the only true mode flag. The background entry is tinted with the variant's accent color and the
 * other menu entries return to white. Any exception along the way is caught and dropped, and the
 * UI stays in whatever state it had reached.
 */
package app.clipboard.ui;

import android.view.View;
import android.widget.ImageView;

import app.common.util.AppVariant;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.clipboard.ClipboardBgFragment;
import com.s.camera.v2.R;

/**
 * Listener for the background editing mode.
 */
public class BgModeClickListener implements View.OnClickListener {
    /**
     * Activity whose public views, fragments and mode flags this listener reads and rewrites; the
     * listener keeps no state of its own.
     */
    private final ClipboardActivity activity;

    public BgModeClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Toggle behavior if background mode is currently active.
            if (activity.bgActive) {
                // Routing through back lets the activity's own back handling close the mode, so a
                // second tap on the button works as an off switch.
                activity.backButton.performClick();
                return;
            }

            // Commit the currently open panel before swapping overlays.
            if (activity.scaleContainer.getVisibility() == View.VISIBLE) {
                // The checks run in the order scale, background, border, frame and stop at the
                // first visible container, so at most one apply button is pressed per tap, and it
                // runs before the fragment references below are dropped.
                ImageView applyBtn = activity.scaleFragment.applyButton;
                if (applyBtn != null) applyBtn.performClick();
            } else if (activity.bgContainer.getVisibility() == View.VISIBLE) {
                if (activity.bgFragment.applyButton != null) {
                    activity.bgFragment.applyButton.performClick();
                }
            } else if (activity.borderContainer.getVisibility() == View.VISIBLE) {
                ImageView applyBtn = activity.borderFragment.applyButton;
                if (applyBtn != null) applyBtn.performClick();
            } else if (activity.adContainer.getVisibility() == View.VISIBLE) {
                if (activity.frameFragment.applyButton != null) {
                    activity.frameFragment.applyButton.performClick();
                }
            }

            // Clear out previous fragments.
            activity.scaleFragment = null;
            // borderFragment is not cleared here; the border tool attaches the instance the
            // activity already holds instead of creating one.
            activity.bgFragment = null;
            activity.frameFragment = null;

            // Toggle container utilities layout stack.
            activity.scaleContainer.setVisibility(View.GONE);
            activity.bgContainer.setVisibility(View.VISIBLE);
            activity.borderContainer.setVisibility(View.GONE);
            activity.adContainer.setVisibility(View.GONE);

            // Re-instantiate and attach Background Fragment.
            activity.bgFragment = new ClipboardBgFragment();
            activity.bgFragment.activity = activity; // Inject activity reference

            // The add happens only when the container is empty, this instance is unattached and no
            // fragment carries the "Bg" tag, so at most one fragment tagged "Bg" is attached to
            // the container.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.bg_fragment_layout) == null &&
                    !activity.bgFragment.isAdded() &&
                    activity.getSupportFragmentManager().findFragmentByTag("Bg") == null) {
                try {
                    // Running pending transactions first applies any earlier queued add or remove
                    // before this one is queued; commitAllowingStateLoss lets the commit go
                    // through after the activity state has been saved instead of throwing.
                    activity.getSupportFragmentManager().executePendingTransactions();
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.bg_fragment_layout, activity.bgFragment, "Bg")
                            .commitAllowingStateLoss();
                } catch (Exception ex) {
                    // Ignored
                }
            }

            // Set active status flags.
            activity.isBgShown = false;
            // Other listeners read these four flags to decide what is open; for example, the
            // sticker listener presses bgButton while bgActive is true, which lands in the
            // back-button branch above and closes this mode.
            activity.bgActive = true;
            activity.borderMenuClosing = false;
            activity.frameActive = false;

            // Toggle standard icon and text colors for menu states.
            activity.addIcon.setColorFilter(-1);
            activity.addText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            activity.scaleIcon.setColorFilter(-1);
            activity.scaleText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            
            // Only the selected icon's tint depends on the app variant, which is chosen from the
            // package name; its label uses accent_color in every variant.
            String packageName = activity.getPackageName();
            if (AppVariant.isArtCamEditor(packageName)) {
                activity.bgIcon.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(packageName)) {
                activity.bgIcon.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.bgIcon.setColorFilter(activity.getResources().getColor(R.color.accent_color));
            }
            activity.bgText.setTextColor(activity.getResources().getColor(R.color.accent_color));
            
            // A color of -1 is the int with all bits set, which is opaque white, and it marks each
            // entry that is not selected.
            activity.borderIcon.setColorFilter(-1);
            activity.borderText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            activity.frameIcon.setColorFilter(-1);
            activity.frameText.setTextColor(activity.getResources().getColor(R.color.white_text_color));

        } catch (Exception e) {
            // Ignored
        }
    }
}
