/*
 * Toggles the border tool panel. The activity's borderMenuClosing flag serves as the panel's open
 * state: when it is set, a tap only hides the border container and clears the flag. Otherwise the
 * tap shows only the border container, attaches the border fragment the activity already holds if
 * none is attached, leaves borderMenuClosing as the only true mode flag, and tints the border
 * entry with the accent color while the other entries turn white. Unlike the background and frame
 * listeners, it presses no apply button and does not create a new fragment.
 */
package app.clipboard.ui;

import android.view.View;

import app.common.util.AppVariant;

import com.bramerel.clipboard.ClipboardActivity;
import com.s.camera.v2.R;

/**
 * Toggles the ClipboardBorderFragment tool panel.
 */
public class BorderModeClickListener implements View.OnClickListener {
    private final ClipboardActivity activity;

    public BorderModeClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Other code closes the panel by pressing the border button while this flag is set,
            // for example the canvas touch listener and the hide-panels listener, so this branch
            // is their close path.
            if (activity.borderMenuClosing) {
                activity.borderContainer.setVisibility(View.GONE);
                activity.borderMenuClosing = false;
                return;
            }
            
            activity.scaleContainer.setVisibility(View.GONE);
            activity.bgContainer.setVisibility(View.GONE);
            activity.borderContainer.setVisibility(View.VISIBLE);
            activity.adContainer.setVisibility(View.GONE);
            
            // Uses the fragment instance held by the activity rather than a new one, so the same
            // fragment stays attached while its container is hidden and shown again.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.border_fragment_layout) == null &&
                    !activity.borderFragment.isAdded() &&
                    activity.getSupportFragmentManager().findFragmentByTag("Border") == null) {
                try {
                    activity.getSupportFragmentManager().executePendingTransactions();
                    activity.getSupportFragmentManager().beginTransaction()
                            .add(R.id.border_fragment_layout, activity.borderFragment, "Border")
                            .commitAllowingStateLoss();
                } catch (Exception ex) {
                    // Ignored
                }
            }
            
            activity.isBgShown = false;
            activity.bgActive = false;
            // Setting this flag marks the panel as open, so the next tap on the border button
            // takes the close branch above.
            activity.borderMenuClosing = true;
            activity.frameActive = false;
            activity.addIcon.setColorFilter(-1);
            activity.addText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            activity.scaleIcon.setColorFilter(-1);
            activity.scaleText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
            activity.bgIcon.setColorFilter(-1);
            activity.bgText.setTextColor(activity.getResources().getColor(R.color.white_text_color));

            // Resolve the accent color based on the application variant.
            String packageName = activity.getPackageName();
            // The icon's accent tint follows the app variant, chosen from the package name; the
            // label keeps accent_color in all variants.
            if (AppVariant.isArtCamEditor(packageName)) {
                activity.borderIcon.setColorFilter(activity.getResources().getColor(R.color.art_cam_editor_accent_color));
            } else if (AppVariant.isPosterMaker(packageName)) {
                activity.borderIcon.setColorFilter(activity.getResources().getColor(R.color.poster_maker_accent_color));
            } else {
                activity.borderIcon.setColorFilter(activity.getResources().getColor(R.color.accent_color));
            }
            
            activity.borderText.setTextColor(activity.getResources().getColor(R.color.accent_color));
            activity.frameIcon.setColorFilter(-1);
            activity.frameText.setTextColor(activity.getResources().getColor(R.color.white_text_color));
        } catch (Exception e) {
            // Ignored
        }
    }
}
