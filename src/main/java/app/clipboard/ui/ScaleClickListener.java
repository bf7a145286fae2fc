/*
 * Toggles the ratio panel of the clipboard screen. If it is open, its close button is clicked.
 * Otherwise the one other open panel is applied and every other panel is hidden. Then a new
 * ClipboardScaleFragment is shown in the scale area.
 */
package app.clipboard.ui;

import android.view.View;

import com.bramerel.clipboard.ClipboardActivity;
import com.bramerel.clipboard.ClipboardScaleFragment;
import com.s.camera.v2.R;

/**
 * Opens the ratio panel in scaleContainer, after applying whichever other panel is open. A tap
 * while it is open closes it.
 */
public class ScaleClickListener implements View.OnClickListener {
    public final ClipboardActivity activity;

    public ScaleClickListener(ClipboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.scaleContainer.getVisibility() == View.VISIBLE) {
            // Going through performClick runs the close button's own handler, so closing behaves
            // as if the user had tapped it.
            activity.scaleFragment.closeButton.performClick();
            return;
        }
        // Only the first visible panel is applied. A panel whose fragment or apply button is null
        // is just hidden, without being applied.
        if (activity.bgContainer.getVisibility() == View.VISIBLE && activity.bgFragment != null && activity.bgFragment.applyButton != null) {
            activity.bgFragment.applyButton.performClick();
        } else if (activity.borderContainer.getVisibility() == View.VISIBLE && activity.borderFragment != null && activity.borderFragment.applyButton != null) {
            activity.borderFragment.applyButton.performClick();
        } else if (activity.adContainer.getVisibility() == View.VISIBLE && activity.frameFragment != null && activity.frameFragment.applyButton != null) {
            activity.frameFragment.applyButton.performClick();
        }
        activity.bgContainer.setVisibility(View.GONE);
        activity.borderContainer.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.GONE);
        activity.scaleContainer.setVisibility(View.VISIBLE);
        // A new fragment is made on each opening, and the activity is set on it before the commit.
        // commitAllowingStateLoss lets the commit go through after the state is saved, at the risk
        // of that state being lost.
        activity.scaleFragment = new ClipboardScaleFragment();
        activity.scaleFragment.activity = activity;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.scale_fragment_layout, activity.scaleFragment, "Scale").commitAllowingStateLoss();
    }
}
